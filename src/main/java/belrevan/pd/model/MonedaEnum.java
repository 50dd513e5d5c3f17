/*
 * Two fixed constants; their ordinals follow declaration order, PesoMexicano 0 and DolarAmericano
 * 1.
 */
package belrevan.pd.model;

public enum MonedaEnum { PesoMexicano, DolarAmericano }
