/*
 * Runs a property search screen: once the main layout has been measured, it builds three slide-up
 * panels (municipality, price range, ID) and starts a chain of background loads.
 * BuscarInmuebleAsync fetches property types and fills the grid, which calls actualizarMunicipios;
 * MunicipioAsync fetches municipalities for the selected type and calls actualizarPrecios;
 * ExisteRangoAsync then flags which price ranges have results. Panels are hidden by translating
 * them down by the full layout height and shown by translating them to 260. The activity fields
 * hold the current selections, shared by the click handlers and the background tasks, and the
 * search buttons pack them into a Bundle for ResultadoInmuebleActivity.
 */
package belrevan.pd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belrevan.pd.model.CategoriaInmueble;
import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Estado;
import belrevan.pd.model.MonedaEnum;
import belrevan.pd.model.Municipio;
import belrevan.pd.model.OperacionInmueble;
import belrevan.pd.model.PrecioRango;
import belrevan.pd.model.TipoInmueble;
import belrevan.pd.utils.AlertaUtil;

import java.util.ArrayList;
import java.util.List;

public class BuscarInmuebleActivity extends BaseActivity
{
	/**
	 * Set true after the first global-layout pass. The listener stays registered, so later layout
	 * passes find it true and do nothing.
	 */
	Boolean mUIInicialazada = false;
	
	Estado mEstado;
    OperacionInmueble mOperacionInmueble;
    CategoriaInmueble mCategoriaInmueble;
    
    List<TipoInmueble> mListaTipoInmueble;
    TipoInmuebleItemsAdapter mTipoInmuebleItemsAdapter;
    /**
     * Holds -1 until btnBuscarClick or MunicipioAsync copies the id of the type selected in the
     * grid adapter.
     */
    int mTipoInmuebleSeleccionado = -1;
    
    /**
     * Replaced in inicializarUI by the first range of the list, so a search always carries a price
     * range unless the list is empty.
     */
    PrecioRango mPrecioRangoSeleccionado = null;
    Municipio mMunicipioSeleccionado = null;
    /**
     * Kept in step with the ID field by both the text watcher and the search editor action; stays
     * null if the user never types.
     */
    String mLegacyId = null;
    
    Context mContext = this;
    
    List<PrecioRango> mListaPrecioRango = new ArrayList<PrecioRango>();

    LinearLayout lnrMunicipios;
    ListView lvwMunicipios;
    TextView txtMunicipio;
    LinearLayout lnrCampoMunicipio;
    LinearLayout lnrCampoID;
    LinearLayout lnrCampoPrecio;
    List<Municipio> mListaMunicipio;
    LinearLayout lnrPrecios;
    ListView lvwPrecios;
    TextView txtPrecios;
    LinearLayout lnrID;
    EditText edtLegacyId;
    TextView txtID;
    /**
     * Width and height of the main layout as measured on the first layout pass; they size the grid
     * and the panels and are the hidden panel offset.
     */
    Integer mWidthScreen;
    Integer mHeightScreen;
    Integer mHeightMenus;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_inmueble);
        
        Bundle bundleObject = this.getIntent().getExtras();
        // Requires extras: getExtras() must not be null, and each key must hold an object of the
        // cast type, or the cast or a later dereference throws.
        mEstado = (Estado)bundleObject.getSerializable("estado");
        mOperacionInmueble = (OperacionInmueble)bundleObject.getSerializable("operacionInmueble");
        mCategoriaInmueble = (CategoriaInmueble)bundleObject.getSerializable("categoriaInmueble");
                
        final RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.lnrPrincipal);
        ViewTreeObserver observer = layout.getViewTreeObserver();
        
        // La UI se inicializa una sola vez, cuando ya se conocen las medidas del layout
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            	if (!mUIInicialazada)
            	{
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = true;
                    // The load starts once the layout is measured: mostrarTipoInmuebles reads
                    // mWidthScreen, which is set by inicializarUI.
                    inicializarData();
            	}
            }
        });
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Reapplied on every start so the keyboard stays closed when returning from the results
		// screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
    
    private void inicializarData()
    {
    	// Only runs the property-type load; the municipality and price loads are chained from it,
    	// each started from the step before.
    	BuscarInmuebleAsync asyncManager = new BuscarInmuebleAsync();
    	asyncManager.execute();
    }
    
    @SuppressLint("NewApi")
	private void inicializarUI(int width, int height)
    {
    	mWidthScreen = width;
    	mHeightScreen = height;
    	
    	setTitulo(mCategoriaInmueble.getNombre(), R.drawable.img_ciudades_naranja, 0.2f);
    	
    	lnrMunicipios = (LinearLayout)this.findViewById(R.id.lnrMunicipios);
    	lvwMunicipios = (ListView)this.findViewById(R.id.lvwMunicipios);
    	txtMunicipio = (TextView) this.findViewById(R.id.txtMunicipio);
    	lnrCampoMunicipio = (LinearLayout)this.findViewById(R.id.lnrCampoMunicipio);
    	lnrCampoID = (LinearLayout)this.findViewById(R.id.lnrCampoID);
    	lnrCampoPrecio = (LinearLayout)this.findViewById(R.id.lnrCampoPrecio);
        lnrPrecios = (LinearLayout)this.findViewById(R.id.lnrPrecios);
        lvwPrecios = (ListView)this.findViewById(R.id.lvwPrecios);
        txtPrecios = (TextView)this.findViewById(R.id.txtPrecios);
        lnrID = (LinearLayout)this.findViewById(R.id.lnrID);
        edtLegacyId = (EditText)this.findViewById(R.id.edtLegacyId);
        txtID = (TextView)this.findViewById(R.id.txtID);
		   
        //Inicializar lista de precios (hardcoded)
        if (mOperacionInmueble.getIdOperacionInmueble() == 1)
        {
	        // The -1 upper bound appears only on the "Superior a" entries. Peso ranges come before
	        // dollar ranges, and list positions match the ListView rows that the click handler
	        // reads by index.
	        mListaPrecioRango.add(0, new PrecioRango(1, 1000000, 5000000, MonedaEnum.PesoMexicano, "1 - 5               Millones (MX)"));
	        mListaPrecioRango.add(1, new PrecioRango(1, 5000000, 10000000, MonedaEnum.PesoMexicano, "5 - 10             Millones (MX)"));
	        mListaPrecioRango.add(2, new PrecioRango(1, 10000000, 15000000, MonedaEnum.PesoMexicano, "10 - 15           Millones (MX)"));
	        mListaPrecioRango.add(3, new PrecioRango(1, 15000000, -1, MonedaEnum.PesoMexicano, "Superior a 15 Millones (MX)"));
	        mListaPrecioRango.add(4, new PrecioRango(1, 200000, 400000, MonedaEnum.DolarAmericano, "200 - 400      Mil (USD)"));
	        mListaPrecioRango.add(5, new PrecioRango(1, 400000, 800000, MonedaEnum.DolarAmericano, "400 - 800      Mil (USD)"));
	        mListaPrecioRango.add(6, new PrecioRango(1, 800000, 1200000, MonedaEnum.DolarAmericano, "800 mil a 1 Millón doscientos (USD)"));
	        mListaPrecioRango.add(7, new PrecioRango(1, 1200000, -1, MonedaEnum.DolarAmericano, "Superior a 1 Millón doscientos (USD)"));
        }
        else if (mOperacionInmueble.getIdOperacionInmueble() == 2)        
        {
	        // With an operation id other than 1 or 2, no branch runs, the list stays empty, and
	        // mListaPrecioRango.get(0) further down throws IndexOutOfBoundsException.
	        mListaPrecioRango.add(0, new PrecioRango(1, 10000, 20000, MonedaEnum.PesoMexicano, "10 - 20         Mil (MX)"));
	        mListaPrecioRango.add(1, new PrecioRango(1, 20000, 30000, MonedaEnum.PesoMexicano, "20 - 30         Mil (MX)"));
	        mListaPrecioRango.add(2, new PrecioRango(1, 30000, 40000, MonedaEnum.PesoMexicano, "30 - 40         Mil (MX)"));
	        mListaPrecioRango.add(3, new PrecioRango(1, 40000, 50000, MonedaEnum.PesoMexicano, "40 - 50         Mil (MX)"));
	        mListaPrecioRango.add(4, new PrecioRango(1, 50000, 60000, MonedaEnum.PesoMexicano, "50 - 60         Mil (MX)"));
	        mListaPrecioRango.add(5, new PrecioRango(1, 60000, 80000, MonedaEnum.PesoMexicano, "60 - 80         Mil (MX)"));
	        mListaPrecioRango.add(6, new PrecioRango(1, 80000, -1, MonedaEnum.PesoMexicano, "Superior a 80 Mil (MX)"));
	        mListaPrecioRango.add(7, new PrecioRango(1, 1000, 5000, MonedaEnum.DolarAmericano, "1 - 5              Mil (USD)"));
	        mListaPrecioRango.add(8, new PrecioRango(1, 5000, 10000, MonedaEnum.DolarAmericano, "5 - 10            Mil (USD)"));
	        mListaPrecioRango.add(9, new PrecioRango(1, 10000, 15000, MonedaEnum.DolarAmericano, "10 - 15          Mil (USD)"));
	        mListaPrecioRango.add(10, new PrecioRango(1, 15000, 20000, MonedaEnum.DolarAmericano, "15 - 20          Mil (USD)"));
	        mListaPrecioRango.add(11, new PrecioRango(1, 20000, -1, MonedaEnum.DolarAmericano, "Superior a 20 Mil (USD)"));
        }
        
        // This list of descriptions is never read again; the adapter receives the PrecioRango
        // objects directly.
        List<String> arrayPrecioRango = new ArrayList<String>();
        for(PrecioRango precioRango : mListaPrecioRango)
        	arrayPrecioRango.add(precioRango.getDescripcion());
        
        ((Button)findViewById(R.id.btnEnviar)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ((Button)findViewById(R.id.btnBuscarTodos)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        
        
        //Inicializar menu de municipios
        // Panel height is the layout height minus 130. For example, a height of 1000 gives panels
        // 870 high.
        mHeightMenus = mHeightScreen - 130;
        
        // Each panel gets the computed height and then starts translated down by the full layout
        // height, which puts it below the visible area until a click slides it up.
        ViewGroup.LayoutParams lp = lnrMunicipios.getLayoutParams();
        lp.height = mHeightMenus;
        lnrMunicipios.setLayoutParams(lp);
        lnrMunicipios.setTranslationY(mHeightScreen);
        
        lvwMunicipios.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		    {
		    	// Clicks on items whose getUsado is false are ignored. A used item becomes the
		    	// selection, the panel closes, and price availability is recomputed for the new
		    	// municipality.
		    	Municipio municipio = mListaMunicipio.get(position);
		    	if (municipio.getUsado())
		    	{
		    		mMunicipioSeleccionado = municipio;
		    		txtMunicipio.setText(mMunicipioSeleccionado.getNombre());
			    	
		    		ocultarMunicipios();
		    		
		    		actualizarPrecios();
		    	}
		    }
		});
        
        //Inicializar menu de precios
        lp = lnrPrecios.getLayoutParams();
        lp.height = mHeightMenus;
        lnrPrecios.setLayoutParams(lp);
        lnrPrecios.setTranslationY(mHeightScreen);
                
        lvwPrecios.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		    {
		    	// Only ranges that ExisteRangoAsync marked as used can be chosen. Before that task
		    	// finishes, the value left by the PrecioRango constructor decides.
		    	PrecioRango precio = mListaPrecioRango.get(position);
		    	if (precio.getUsado())
		    	{
			    	mPrecioRangoSeleccionado = precio;
					txtPrecios.setText(mPrecioRangoSeleccionado.getDescripcion());
			    	
			    	ocultarPrecios();
		    	}
		    }
		});
        // Shows all ranges at once; their used flags are refreshed later in the chain when
        // ExisteRangoAsync finishes.
        mostrarPrecios(mListaPrecioRango);
        
        //Inicializar cuadro ingreso de ID
        lp = lnrID.getLayoutParams();
        lp.height = mHeightMenus;
        lnrID.setLayoutParams(lp);
        lnrID.setTranslationY(mHeightScreen);
        
        edtLegacyId.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				// Each edit is mirrored into the summary label and into mLegacyId, so the ID
				// reaches the search even if the keyboard action is never pressed.
				txtID.setText(s.toString());
				mLegacyId = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{}
        });
        
        final Activity activity = this;
        edtLegacyId.setOnEditorActionListener(new TextView.OnEditorActionListener() {       
            @SuppressWarnings("deprecation")
			@Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) 
            {
                // Stays false, so the editor action is not consumed and the default IME handling
                // still runs after the keyboard is hidden and the panel slides down.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) 
                {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(edtLegacyId.getWindowToken(), 0);
    				
    				mLegacyId = edtLegacyId.getText().toString();
                    ocultarID();
                }
                return handled;
            }
        });
        
        //Inicializar precio seleccionado
        mPrecioRangoSeleccionado = mListaPrecioRango.get(0);
        txtPrecios.setText(mPrecioRangoSeleccionado.getDescripcion());
        
        // Tapping any of the three summary rows calls the matching panel handler with a null View;
        // these handlers do not read their parameter.
        lnrCampoMunicipio.setOnClickListener(new View.OnClickListener() 
        {
           @Override
           public void onClick(View view)
           {
        	   btnMuncipiosClick(null);
           }
        });
        
        lnrCampoID.setOnClickListener(new View.OnClickListener() 
        {
           @Override
           public void onClick(View view)
           {
        	   btnIDClick(null);
           }
        });
        
        lnrCampoPrecio.setOnClickListener(new View.OnClickListener() 
        {
           @Override
           public void onClick(View view)
           {
        	   btnPreciosClick(null);
           }
        });
    }
    
    private void ocultarMunicipios()
    {
    	// Slides the panel back to the hidden offset over 1000 ms; the listener's onAnimationEnd
    	// is empty.
    	lnrMunicipios.animate().translationY(mHeightScreen).setDuration(1000).setListener(new AnimatorListenerAdapter() {
    	    @Override
    	    public void onAnimationEnd(Animator animation) {}
    	});
    }
    
    @SuppressLint("NewApi")
	private void mostrarMunicipios(List<Municipio> listMunicipio)
    {
    	// Called from MunicipioAsync's background thread, so every view change is posted through
    	// runOnUiThread. The first municipality becomes the default selection.
    	txtMunicipio = (TextView) this.findViewById(R.id.txtMunicipio);
    	mListaMunicipio = listMunicipio;
    	
    	final Activity activity = this;
        this.runOnUiThread(new Runnable() 
        {
          public void run() 
          {
        	  // With an empty list, the label and mMunicipioSeleccionado keep their previous
        	  // values, and the adapter is still set with zero rows.
        	  if (mListaMunicipio.size() > 0)
        	  {
        		  TextView txtMunicipio = (TextView) findViewById(R.id.txtMunicipio);
        		  mMunicipioSeleccionado = mListaMunicipio.get(0);
        		  txtMunicipio.setText(mMunicipioSeleccionado.getNombre());
        	  }
        	  
        	  ListaMunicipioItemsAdapter listAdapter = new ListaMunicipioItemsAdapter(activity, 0, mListaMunicipio, activity);
        	  lvwMunicipios.setAdapter(listAdapter); 
        	  if (mListaMunicipio.size() > 0)
        		  txtMunicipio.setText(mListaMunicipio.get(0).getNombre());
          }
        });
        
        // Runs on the calling thread right after posting the Runnable, so the price check starts
        // without waiting for the adapter to be set.
        actualizarPrecios();
    }
    
    private void ocultarPrecios()
    {
    	lnrPrecios.animate().translationY(mHeightScreen).setDuration(1000).setListener(new AnimatorListenerAdapter() {
    	    @Override
    	    public void onAnimationEnd(Animator animation) {}
    	});
    }
    
    @SuppressLint("NewApi")
	private void mostrarPrecios(List<PrecioRango> listPrecios)
    {
    	// Callers pass mListaPrecioRango itself, so this usually reassigns the same list. The new
    	// adapter is what makes the rows reflect the latest used flags.
    	mListaPrecioRango = listPrecios;
    	
    	final Activity activity = this;
        this.runOnUiThread(new Runnable() 
        {
          public void run() 
          {
        	  ListaPrecioItemsAdapter listAdapter = new ListaPrecioItemsAdapter(activity, 0, mListaPrecioRango, activity);
        	  lvwPrecios.setAdapter(listAdapter);
          }
        });
    }
    
    private void ocultarID()
    {
    	lnrID.animate().translationY(mHeightScreen).setDuration(1000).setListener(new AnimatorListenerAdapter() {
    	    @Override
    	    public void onAnimationEnd(Animator animation) {}
    	});
    }
    
    @SuppressLint("NewApi") 
    private void mostrarTipoInmuebles(final List<TipoInmueble> listTipoInmuebles)
    {
    	// Called from BuscarInmuebleAsync.doInBackground. The adapter and the column count are set
    	// up before the grid receives the adapter on the UI thread.
    	mListaTipoInmueble = listTipoInmuebles;
    	final GridView gridTipoInmuebleView = (GridView)findViewById(R.id.gridTipoInmuebleView);    	
    	mTipoInmuebleItemsAdapter = new TipoInmuebleItemsAdapter(this, listTipoInmuebles);
    	
    	// Column rule: up to four items use one column per item; otherwise 4 when divisible by 4,
    	// else 3 when divisible by 3, else 4. For example, 8 gives 4 columns, 9 gives 3, and 7
    	// gives 4 with a partial last row.
    	if (listTipoInmuebles.size() <= 4)
        {
        	gridTipoInmuebleView.setNumColumns(listTipoInmuebles.size());
        	mTipoInmuebleItemsAdapter.setNumColumns(listTipoInmuebles.size());
        }
    	else if ((listTipoInmuebles.size() % 4) == 0)
    	{
    		gridTipoInmuebleView.setNumColumns(4);
    		mTipoInmuebleItemsAdapter.setNumColumns(4);
    	}
    	else if ((listTipoInmuebles.size() % 3) == 0)
    	{
    		gridTipoInmuebleView.setNumColumns(3);
    		mTipoInmuebleItemsAdapter.setNumColumns(3);
    	}    	
    	else
    	{
    		gridTipoInmuebleView.setNumColumns(4);
    		mTipoInmuebleItemsAdapter.setNumColumns(4);
    	}
    	
    	// The adapter gets the full layout width and the grid's height as set in the layout, which
    	// is one row's height because the multiplication by the row count happens afterward.
    	mTipoInmuebleItemsAdapter.setSize(new Point(mWidthScreen, gridTipoInmuebleView.getLayoutParams().height));
    	
    	this.runOnUiThread(new Runnable() 
        {
          public void run() 
          {
        	  // The row count divides by the column count chosen above. For example, 15 items in
        	  // 3 columns give 5 rows. The height is multiplied in place, so running this twice on
        	  // the same grid would compound it.
        	  int numFilas = (int)Math.ceil(listTipoInmuebles.size() / (double)mTipoInmuebleItemsAdapter.getNumColumns());
        	  gridTipoInmuebleView.getLayoutParams().height = gridTipoInmuebleView.getLayoutParams().height * numFilas;        	  
        	  gridTipoInmuebleView.setAdapter(mTipoInmuebleItemsAdapter);
          }
        });
    	
    	// Starts the municipality load, which needs the adapter's selected type, right after the
    	// grid has been set up.
    	actualizarMunicipios();
    }
    
    public void btnMuncipiosClick(View v) 
    {
        // Slides the municipality panel up to 260 over 1000 ms. Repeated taps just restart the
        // same animation.
        lnrMunicipios.animate().translationY(260.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
    	    @Override
    	    public void onAnimationEnd(Animator animation) {}
    	});
    }
    
    public void btnMuncipiosClick2(View v) 
    {
        ocultarMunicipios();
    }
    
    public void btnPreciosClick(View v) 
    {
    	// Rebuilds the price adapter before opening the panel, so the rows show the flags from the
    	// most recent ExisteRangoAsync run.
    	mostrarPrecios(mListaPrecioRango);
        lnrPrecios.animate().translationY(260.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
    	    @Override
    	    public void onAnimationEnd(Animator animation) {}
    	});
    }
    
    public void btnPreciosClick2(View v) 
    {
        ocultarPrecios();
    }
    
    public void btnIDClick(View v) 
    {
        lnrID.animate().translationY(260.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
    	    @Override
    	    public void onAnimationEnd(Animator animation) {}
    	});
    }
    
    public void btnID2Click(View v) 
    {
        ocultarID();
    }
        
    public void btnBuscarClick(View view)
    {
    	Intent intent = new Intent(this, ResultadoInmuebleActivity.class);
    	// A null type means nothing is selected in the grid; the alert is shown and no screen is
    	// opened.
    	TipoInmueble tipoInmueble = mTipoInmuebleItemsAdapter.getTipoInmuebleSeleccionado();
    	
	    if (tipoInmueble != null)
	    {
	    	mTipoInmuebleSeleccionado = tipoInmueble.getIdTipoInmueble();
	        EditText editLegacyId = (EditText)this.findViewById(R.id.edtLegacyId);
	        
	        Bundle bundleObject = new Bundle();
	        // Carries every current filter. municipio and legacyid may be null if no municipality
	        // was loaded or no ID was typed.
	        bundleObject.putBoolean("verTodos", false);
	        bundleObject.putSerializable("estado", mEstado);
	        bundleObject.putSerializable("operacionInmueble", mOperacionInmueble);
	        bundleObject.putSerializable("categoriaInmueble", mCategoriaInmueble);
	        bundleObject.putSerializable("tipoInmueble", tipoInmueble);
	        bundleObject.putSerializable("precioRango", mPrecioRangoSeleccionado);
	        bundleObject.putSerializable("municipio", mMunicipioSeleccionado);
	        bundleObject.putString("legacyid", mLegacyId);
		    
		    intent.putExtras(bundleObject);
	        startActivityForResult(intent, 1);
    	}
	    else
	    {
	    	AlertaUtil alertaUtil = new AlertaUtil(this);
	    	alertaUtil.mostrar("Error", "Debe seleccionar un tipo de inmueble");
	    }
    }
    
    public void btnBuscarTodosClick(View view)
    {
    	Intent intent = new Intent(this, ResultadoInmuebleActivity.class);
    	
        Bundle bundleObject = new Bundle();
        // Sends only the flag and the category. The state, operation, type, price, municipality
        // and ID selections are left out of this request.
        bundleObject.putBoolean("verTodos", true);
        bundleObject.putSerializable("categoriaInmueble", mCategoriaInmueble);
	    
	    intent.putExtras(bundleObject);
        this.startActivityForResult(intent, 1);
    }
    
    public void actualizarMunicipios()
    {
    	MunicipioAsync asyncManager = new MunicipioAsync();
    	
    	try 
        {
			// Pauses the calling thread for 800 ms before starting the task; any interruption is
			// swallowed.
			Thread.sleep(800);
		} 
		catch (Exception e) {}
    	
    	asyncManager.execute();
    }
    
    public void actualizarPrecios()
    {
    	ExisteRangoAsync asyncManager = new ExisteRangoAsync();
    	
    	try 
        {
			// Same 800 ms pause as in actualizarMunicipios. This method is reached both from a
			// background task and from the municipality click handler.
			Thread.sleep(800);
		} 
		catch (Exception e) {}
    	
    	asyncManager.execute();
    }
    
    private class MunicipioAsync extends AsyncTask<Void, Integer, Boolean> 
    {
    	/**
    	 * Stays true unless doInBackground catches an exception; onPostExecute reads this field
    	 * rather than its response parameter, which carries the same value.
    	 */
    	Boolean mResultado = true;
    	
    	@Override
    	protected Boolean doInBackground(Void... param) 
    	{
			DatabaseManager dbManager = new DatabaseManager(null);
			try
	    	{	
				TipoInmueble tipoInmueble = mTipoInmuebleItemsAdapter.getTipoInmuebleSeleccionado();
				// If no type is selected and the adapter returns null, this dereference throws,
				// the catch sets mResultado to false, and the municipality error alert is shown.
				mTipoInmuebleSeleccionado = tipoInmueble.getIdTipoInmueble();
				
		        // Municipalities are filtered by state, category, selected type and operation.
		        // Passing the list on to mostrarMunicipios also starts the price check.
		        List<Municipio> listMunicipios = dbManager.obtenerMunicipios(mEstado.getIdEstado(), mCategoriaInmueble.getIdCategoriaInmueble(), mTipoInmuebleSeleccionado, mOperacionInmueble.getIdOperacionInmueble());
		        
		        mostrarMunicipios(listMunicipios);				
	    	}
	    	catch(Exception e)
	    	{
	        	mResultado = false;
	    	}
			
    		return mResultado;
    	}
    	
		@Override
		protected void onProgressUpdate(Integer... values) {}
    		
		/**
		 * Runs on the UI thread after doInBackground, so the alert can be shown here.
		 */
		protected void onPostExecute(Boolean response) 
		{
			if(!mResultado) 
		    {
				AlertaUtil alertaUtil = new AlertaUtil(mContext);
				alertaUtil.mostrar("Error", "Error al actualizar municipios");
		    }
		}
    }
    
    private class ExisteRangoAsync extends AsyncTask<Void, Integer, Boolean> 
    {
    	Boolean mResultado = true;
    	
    	@Override
    	protected Boolean doInBackground(Void... param) 
    	{
			DatabaseManager dbManager = new DatabaseManager(null);
			try
	    	{	
				// Makes one existence query per range, with the current category, type, operation
				// and municipality. The selected type is read again on each iteration, and the
				// municipality may be null.
				for(PrecioRango precioRango : mListaPrecioRango)
				{
					TipoInmueble tipoInmueble = mTipoInmuebleItemsAdapter.getTipoInmuebleSeleccionado();
					
					Boolean existeRango = dbManager.existeRangoPrecio(precioRango, mCategoriaInmueble, tipoInmueble, mOperacionInmueble, mMunicipioSeleccionado);
					// Flags are written onto the shared PrecioRango objects, so the price click
					// handler and any later adapter see them.
					precioRango.setUsado(existeRango);
				}
				
		        // If any query throws, the loop stops early: ranges already checked keep their new
		        // flags, the rest keep their old ones, and the list is not redisplayed.
		        mostrarPrecios(mListaPrecioRango);
	    	}
	    	catch(Exception e)
	    	{
	        	mResultado = false;
	    	}
			
    		return mResultado;
    	}
    	
		@Override
		protected void onProgressUpdate(Integer... values) {}
    		
		protected void onPostExecute(Boolean response) 
		{
			if(!mResultado) 
		    {
				AlertaUtil alertaUtil = new AlertaUtil(mContext);
				alertaUtil.mostrar("Error", "Error al actualizar rangos de precios");
		    }
		}
    }
    
    private class BuscarInmuebleAsync extends AsyncTask<Void, Integer, Boolean> 
    {
    	Boolean mResultado = true;
    	
    	@Override
    	protected Boolean doInBackground(Void... param) 
    	{
			DatabaseManager dbManager = new DatabaseManager(null);
			try
	    	{
				// Types are fetched by category only; showing them starts the rest of the load
				// chain from this background thread.
				List<TipoInmueble> listTipoInmueble = dbManager.obtenerTipoInmuebles(mCategoriaInmueble.getIdCategoriaInmueble());
		        mostrarTipoInmuebles(listTipoInmueble);
	    	}
	    	catch(Exception e)
	    	{
	    		mResultado = false;
	    	}
			
    		return mResultado;
    	}
    	
		@Override
		protected void onProgressUpdate(Integer... values) {}
    		
		protected void onPostExecute(Boolean response) 
		{
			// Any exception from the fetch, or from the display and chained calls inside
			// doInBackground, ends up as this single alert.
			if(!mResultado) 
		    {
				AlertaUtil alertaUtil = new AlertaUtil(mContext);
				alertaUtil.mostrar("Error", "Error al cargar tipos de propiedad.");
		    }
		}
    }
}
