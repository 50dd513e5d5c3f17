/*
 * Declares a class that has no members or behavior.
 */
package belrevan.pd;

public class CiudadAdapter
{
}
