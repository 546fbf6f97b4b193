/*
 * Runs a double-or-nothing ladder on the winnings passed in the "winnings" extra. A 52-card deck
 * is shuffled once, and the seven card slots are dealt in order from cartiInt. Each Low or High
 * guess reveals the current slot's card and either doubles the pot and lights the next level, or
 * zeroes the pot and closes the screen. Seven correct guesses add the pot plus a fixed jackpot to
 * the credit stored through DbHandler, while Cash and Half move all or half of the pot into that
 * credit. The step and pot are mirrored in Constante so onResume can redraw progress, and a
 * looping sound is stopped on pause and restarted at a pitch that rises with the step.
 */
package com.priratix.videopokerfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * The game's own exits are the finish() calls in the button handlers and the jackpot timer, since
 * onBackPressed swallows the back key.
 */
public class Moara extends Activity{

	/**
	 * Screen size bucket taken from screenLayout with SCREENLAYOUT_SIZE_MASK, compared only
	 * against SCREENLAYOUT_SIZE_XLARGE.
	 */
	private int tipEcran;	
	private WindowManager windowManager;
	private Display display;
	
	private SoundPool sounds;
	private Typeface fontDigi;
	private DbHandler dbman;
	/**
	 * Stream id returned by SoundPool.play for the looping sound; it is only replaced when sound
	 * is enabled and startMoara gets a pitch in 0..6.
	 */
	private int idStreamMoara;
	
	private TextView tvWin,lblWin,tvCredit,tvJackpot;
	private Button btnLow,btnHigh,btnCash, btnHalf;

	private LinearLayout lLvl1,lLvl2,lLvl3,lLvl4,lLvl5,lLvl6,lJackpot;
	private LinearLayout lButoane,lAnim;
	

	/**
	 * Suit codes stored in Carte.culoare; they also give the order in which init appends the suits
	 * to the deck.
	 */
	private int TREFLA = 0;
	private int NEGRU = 1;
	private int ROSU = 2;
	private int DUBA = 3;

	/**
	 * Sound codes for play. WOOMP1..WOOMP6 equal step indexes 0..5 so the handlers can pass idx
	 * directly; JACKPOT is 6, so play(idx) on the seventh win plays the jackpot sample.
	 */
	private int WOOMP1 = 0;
	private int WOOMP2 = 1;
	private int WOOMP3 = 2;
	private int WOOMP4 = 3;
	private int WOOMP5 = 4;
	private int WOOMP6 = 5;
	private int JACKPOT = 6;
	private int CASHIN = 7;
	// Se pierde
	private int CBAD = 9;
	/**
	 * Sample ids returned by SoundPool.load, which loads asynchronously.
	 */
	private int sCGood,sCBad,sCashIn,sMoara,sJackpot;
	
	private String DTAG;

	private ImageView carte1, carte2,carte3,carte4,carte5,carte6,carte7;
	
	/**
	 * Deck in fixed order, so a card's index is suit*13 + value-1; for example index 27 is suit 2
	 * with value 2.
	 */
	private ArrayList<Carte> carti = new ArrayList<Carte>();
	
	private int culori[] = {TREFLA,NEGRU,ROSU,DUBA};
	
	/**
	 * Each table holds one suit's 13 faces, at position value-1.
	 */
	private int imgTrefla[] = { R.drawable.c101, R.drawable.c102, R.drawable.c103, R.drawable.c104, R.drawable.c105,
								R.drawable.c106, R.drawable.c107, R.drawable.c108, R.drawable.c109, R.drawable.c110, 
								R.drawable.c111, R.drawable.c112, R.drawable.c113 };

	private int imgNegru[] = { R.drawable.c201, R.drawable.c202, R.drawable.c203, R.drawable.c204, R.drawable.c205,
								R.drawable.c206, R.drawable.c207, R.drawable.c208, R.drawable.c209, R.drawable.c210, 
								R.drawable.c211, R.drawable.c212, R.drawable.c213 };
	
	private int imgRosu[] = { R.drawable.c301, R.drawable.c302, R.drawable.c303, R.drawable.c304,
								R.drawable.c305, R.drawable.c306, R.drawable.c307, R.drawable.c308,
								R.drawable.c309, R.drawable.c310, R.drawable.c311, R.drawable.c312, R.drawable.c313 };
	
	private int imgDuba[] = { R.drawable.c401, R.drawable.c402, R.drawable.c403, R.drawable.c404,
								R.drawable.c405, R.drawable.c406, R.drawable.c407, R.drawable.c408,
								R.drawable.c409, R.drawable.c410, R.drawable.c411, R.drawable.c412, R.drawable.c413 };
	
	/**
	 * After init and amesteca this is a permutation of 0..51; cartiInt[k] is the deck index of the
	 * card in slot k, and only slots 0..6 are ever read.
	 */
	private int cartiInt[] = new int[52];

	private Random rndGen = new Random();	
	
	/**
	 * Set once the seventh guess is won; Cash and Half then only close the screen.
	 */
	private boolean gotJack;
	/**
	 * f is the base delay in ms, so a lost guess closes the screen after f+1000 = 2000 ms; jackpot
	 * is the fixed bonus, pot the current stake, credit the local copy of the stored credit.
	 */
	private int f,jackpot,pot,credit;
	
	/**
	 * Sizes used only for small extra-large screens: tv and tB are text sizes in sp, dB is the
	 * toolbar height in px, and dCH by dCW is the card size in px.
	 */
	private int tv = 60, dB = 80, tB = 30, dCH = 200, dCW = 157;
	
	/**
	 * Current step, 0..7: the slot being guessed and the level lit on a win; reaching 7 triggers
	 * the jackpot.
	 */
	private int idx = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.moara_layout);
        
        // Up to 10 simultaneous streams on the music stream, with the default quality argument 0.
        sounds = new SoundPool(10,AudioManager.STREAM_MUSIC,0);
        
        sCGood = sounds.load(this, R.raw.woomp, 1);
        sCBad = sounds.load(this, R.raw.woompbad, 1);
        sMoara = sounds.load(this, R.raw.moara, 1);
        sJackpot = sounds.load(this, R.raw.jackpot, 1);
        sCashIn = sounds.load(this, R.raw.cashin, 1);
	    
	    dbman = new DbHandler(this);
	    fontDigi = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
	    
        carte1 = (ImageView) findViewById(R.id.carte1);
        carte2 = (ImageView) findViewById(R.id.carte2);
        carte3 = (ImageView) findViewById(R.id.carte3);
        carte4 = (ImageView) findViewById(R.id.carte4);
        carte5 = (ImageView) findViewById(R.id.carte5);
        carte6 = (ImageView) findViewById(R.id.carte6);
        carte7 = (ImageView) findViewById(R.id.carte7);

        
        btnLow = (Button) findViewById(R.id.btnLow);
	    btnHigh = (Button) findViewById(R.id.btnHigh);
	    btnCash = (Button) findViewById(R.id.btnCash);
	    btnHalf = (Button) findViewById(R.id.btnCashHalf);
	    
	    tvWin = (TextView) findViewById(R.id.winning);
	    lblWin = (TextView) findViewById(R.id.win);
	    tvCredit = (TextView) findViewById(R.id.credit);
	    tvJackpot = (TextView) findViewById(R.id.jackpot);
	    
	    lLvl1 = (LinearLayout) findViewById(R.id.LayoutLvl1);
	    lLvl2 = (LinearLayout) findViewById(R.id.LayoutLvl2);
	    lLvl3 = (LinearLayout) findViewById(R.id.LayoutLvl3);
	    lLvl4 = (LinearLayout) findViewById(R.id.LayoutLvl4);
	    lLvl5 = (LinearLayout) findViewById(R.id.LayoutLvl5);
	    lLvl6 = (LinearLayout) findViewById(R.id.LayoutLvl6);
	    lJackpot = (LinearLayout) findViewById(R.id.LayoutJackPot);

	    lButoane = (LinearLayout) findViewById(R.id.layout_toolbarJos);
	    lAnim = (LinearLayout) findViewById(R.id.LayoutAnimatieMoara);
	    btnLow.setOnClickListener(lowFct);
	    btnHigh.setOnClickListener(highFct);
	    btnCash.setOnClickListener(cashFct);
	    btnHalf.setOnClickListener(halfFct);
	    
	    gotJack = false;
	    
	    // RESULT_OK with an empty intent is set up front, so every finish() path returns OK; the
	    // winnings themselves travel through dbman, not the result.
	    setResult(RESULT_OK, new Intent());
	    
        Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	        // Without extras, pot stays 0.
	        pot = extras.getInt("winnings");  
	    }
		
		f = 1000;
		
		credit = dbman.getCredit();

	    tvCredit.setText("" + credit);
	    
	    tvCredit.setTypeface(fontDigi);
	    tvJackpot.setTypeface(fontDigi);
	    tvWin.setTypeface(fontDigi);
	    
	    tvWin.setText("" + pot);
	    
	    // All seven level indicators start unlit; seteazaNivel only ever lights them.
	    lLvl1.setBackgroundResource(R.drawable.elementstins);
	    lLvl2.setBackgroundResource(R.drawable.elementstins);
	    lLvl3.setBackgroundResource(R.drawable.elementstins);
	    lLvl4.setBackgroundResource(R.drawable.elementstins);
	    lLvl5.setBackgroundResource(R.drawable.elementstins);
	    lLvl6.setBackgroundResource(R.drawable.elementstins);
	    lJackpot.setBackgroundResource(R.drawable.elementstins);

	    // Slot 0 gets its card back here because activeazaCarte handles only slots 1..6.
	    carte1.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
	    																	R.drawable.cb2));
        // Order matters: init binds DTAG and the jackpot label and fills cartiInt with 0..51,
        // which amesteca then permutes; shuffling first would only swap zeros.
        init();
	    initEcranMic();
	    amesteca();

		idx = 0;
		Constante.moaraPaused = false;

	    Log.d(DTAG, "OnCreate");
	}	
	
	/**
	 * The loop is stopped before release, since the pool cannot be used after it is released.
	 */
	@Override
    protected void onDestroy() {
		stopMoara();
		Constante.moaraPaused = true;
		sounds.release();
	    super.onDestroy();
    }
	
	@Override
	protected void onPause(){
		stopMoara();
		Constante.moaraPaused = true;
        super.onPause();
	}
	
	/**
	 * moaraPaused is cleared just before the test, so the delayed start is always posted; the
	 * Runnable reads idx 400 ms later and so sees the value restored by the loop below.
	 */
	@Override
    protected void onResume() {
        Log.d(DTAG, "OnResume");
        Constante.moaraPaused = false;
        if (Constante.moaraPaused == false){
        	new Handler().postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
	        		startMoara(idx);
	        	}
	        },400);
        }
        
        if(Constante.index > 0){
        	idx = Constante.index;
        	Log.d(DTAG,"index > 0");
        	// Rebuilds progress from Constante.index; for example, index 2 reveals slots 0 and 1,
        	// lights levels 0 and 1, and shows the back on slot 2, while i = 0 passes -1, which
        	// both methods ignore.
        	for(int i = 0;i <= Constante.index;i++){
		    	intoarceCarte(i-1);
		    	activeazaCarte(i);
		    	seteazaNivel(i-1);
		    	pot = Constante.pot;
			    tvWin.setText(""+pot);
        	}
    	}
        super.onResume();
    }

    @Override
    public void onBackPressed() {
         Log.d(DTAG, "Back pressed");
    }

    public void onHomePressed() {
	    Log.d(DTAG, "Home pressed");
    }
	
    /**
     * Disabled right after a card is revealed, so the outcome is settled before another button can
     * act.
     */
    private void disableButtons(){
    	btnLow.setEnabled(false);
		btnHigh.setEnabled(false);
		btnCash.setEnabled(false);
		btnHalf.setEnabled(false);
    }
    
    private void enableButtons(){
    	btnLow.setEnabled(true);
		btnHigh.setEnabled(true);
		btnCash.setEnabled(true);
		btnHalf.setEnabled(true);
    }
   
    // Face 500 - 1000 de swap-uri
    public void amesteca(){
    	int rndAux;
    	// nextInt(500) yields 0..499, so 500..999 swaps are made; the two positions are drawn
    	// independently and may coincide, which makes that swap a no-op, and swaps alone keep
    	// cartiInt a permutation.
    	int nrAmestecari = 500+(rndGen.nextInt(500)); 
    	Log.d(DTAG,"nrAmestecari: "+nrAmestecari);
    	for(int i = 0;i < nrAmestecari;i++){
    		int swapA = rndGen.nextInt(52); 
        	int swapB = rndGen.nextInt(52); 
    		rndAux = cartiInt[swapB];
    		cartiInt[swapB] = cartiInt[swapA];
    		cartiInt[swapA] = rndAux;
    	}
    	Log.d(DTAG,"Cartile sunt amestecate");
    }
    
    /**
     * Resizes the layout only for extra-large screens whose display width is under 1025 px; the
     * casts below require the level, jackpot and animation rows to sit in LinearLayouts.
     */
    public void initEcranMic(){     

	    tipEcran = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	    Log.d(DTAG,"tip ecran: "+tipEcran);
	    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	    display = windowManager.getDefaultDisplay();
	    
	    if(tipEcran == Configuration.SCREENLAYOUT_SIZE_XLARGE && display.getWidth() < 1025){
	    	
	    	btnLow.setTextSize(tB);
	    	btnHigh.setTextSize(tB);
	    	btnCash.setTextSize(tB);
	    	btnHalf.setTextSize(tB);
	    	lblWin.setTextSize(tv);
	    	tvWin.setTextSize(tv);
	    	
	    	ViewGroup.LayoutParams layoutParams = lButoane.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams2 = carte1.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams3 = carte2.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams4 = carte3.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams5 = carte4.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams6 = carte5.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams7 = carte6.getLayoutParams();
	        ViewGroup.LayoutParams layoutParams8 = carte7.getLayoutParams();
	        
	        LinearLayout.LayoutParams layoutParamslvl1 = ((LinearLayout.LayoutParams) 
	        		lLvl1.getLayoutParams());
	        LinearLayout.LayoutParams layoutParamslvl2 = ((LinearLayout.LayoutParams) 
	        		lLvl2.getLayoutParams());
	        LinearLayout.LayoutParams layoutParamslvl3 = ((LinearLayout.LayoutParams) 
	        		lLvl3.getLayoutParams());
	        LinearLayout.LayoutParams layoutParamslvl4 = ((LinearLayout.LayoutParams) 
	        		lLvl4.getLayoutParams());
	        LinearLayout.LayoutParams layoutParamslvl5 = ((LinearLayout.LayoutParams) 
	        		lLvl5.getLayoutParams());
	        LinearLayout.LayoutParams layoutParamslvl6 = ((LinearLayout.LayoutParams) 
	        		lLvl6.getLayoutParams());
	        
	        LinearLayout.LayoutParams layoutParamsJackPot = ((LinearLayout.LayoutParams) 
	        		lJackpot.getLayoutParams());
	        
	        LinearLayout.LayoutParams layoutParamsAnim = ((LinearLayout.LayoutParams) 
	        		lAnim.getLayoutParams());
	        
	        
	        
	        // These params are changed in place without setLayoutParams; since this runs from
	        // onCreate before the first layout pass, that pass picks them up.
	        layoutParams2.height = dCH;
	        layoutParams2.width = dCW;
	        layoutParams3.height = dCH;
	        layoutParams3.width = dCW;
	        layoutParams4.height = dCH;
	        layoutParams4.width = dCW;
	        layoutParams5.height = dCH;
	        layoutParams5.width = dCW;
	        layoutParams6.height = dCH;
	        layoutParams6.width = dCW;
	        layoutParams7.height = dCH;
	        layoutParams7.width = dCW;
	        layoutParams8.height = dCH;
	        layoutParams8.width = dCW;
	         
	        layoutParams.height = dB;
	        
	        // Margins are in pixels.
	        layoutParamsAnim.setMargins(0, 10, 0, 20);
	        layoutParamsJackPot.setMargins(20, 20, 20, 10);
	        layoutParamslvl1.setMargins(20, 0, 20, 10);
	        layoutParamslvl2.setMargins(20, 0, 20, 10);
	        layoutParamslvl3.setMargins(20, 0, 20, 10);
	        layoutParamslvl4.setMargins(20, 0, 20, 10);
	        layoutParamslvl5.setMargins(20, 0, 20, 10);
	        layoutParamslvl6.setMargins(20, 0, 20, 10);
	        
	        lAnim.setLayoutParams(layoutParamsAnim);
	        lJackpot.setLayoutParams(layoutParamsJackPot);
	        
	        lLvl1.setLayoutParams(layoutParamslvl1);
	        lLvl2.setLayoutParams(layoutParamslvl2);
	        lLvl3.setLayoutParams(layoutParamslvl3);
	        lLvl4.setLayoutParams(layoutParamslvl4);
	        lLvl5.setLayoutParams(layoutParamslvl5);
	        lLvl6.setLayoutParams(layoutParamslvl6);
	    }
	    
	}
    
    /**
     * Builds the ordered deck (clubs-like TREFLA first, then NEGRU, ROSU, DUBA, values 1..13 each)
     * and the identity order 0..51 that amesteca shuffles.
     */
    public void init(){
    	DTAG = getResources().getString(R.string.debugStr);
    	setJackpot();
    	
    	for (int i = 0; i < 13; i++) {
    		Carte carte = new Carte();
    		carte.culoare = culori[0];
    		carte.valoare = i + 1;
    		carte.imagine = imgTrefla[i];
    		carti.add(carte);
    	}
    	
    	for (int i = 0; i < 13; i++) {
    		Carte carte = new Carte();
    		carte.culoare = culori[1];
    		carte.valoare = i + 1;
    		carte.imagine = imgNegru[i];
    		carti.add(carte);
    	}
    	
    	for (int i = 0; i < 13; i++) {
    		Carte carte = new Carte();
    		carte.culoare = culori[2];
    		carte.valoare = i + 1;
    		carte.imagine = imgRosu[i];
    		carti.add(carte);
    	}
    	
    	for (int i = 0; i < 13; i++) {
    		Carte carte = new Carte();
    		carte.culoare = culori[3];
    		carte.valoare = i + 1;
    		carte.imagine = imgDuba[i];
    		carti.add(carte);
    	}

    	// Identity order: unshuffled, slot k would hold deck card k.
    	for (int i = 0; i < 52; i++){
        	cartiInt[i] = i;		
		}
    }

    /**
     * Levels 0..5 light the six rows and 6 lights the jackpot row; any other value, such as the -1
     * from onResume, does nothing.
     */
    public void seteazaNivel(int lvlNr){

		if(lvlNr == 0) lLvl1.setBackgroundResource(R.drawable.elementaprins);
		if(lvlNr == 1) lLvl2.setBackgroundResource(R.drawable.elementaprins);
		if(lvlNr == 2) lLvl3.setBackgroundResource(R.drawable.elementaprins);
		if(lvlNr == 3) lLvl4.setBackgroundResource(R.drawable.elementaprins);
		if(lvlNr == 4) lLvl5.setBackgroundResource(R.drawable.elementaprins);
		if(lvlNr == 5) lLvl6.setBackgroundResource(R.drawable.elementaprins);
		if(lvlNr == 6) lJackpot.setBackgroundResource(R.drawable.elementaprins);

    }

      /**
       * Does nothing when sound is disabled in DbHandler or for an unlisted code such as 8. The
       * win sample's rate climbs by 0.1 per step, from 1.0 at step 0 to 1.5 at step 5, at volume
       * 0.4, priority 0 and no loop.
       */
      public void play(int sound){
    	if(dbman.isSoundEnabled()){
	        if(sound == WOOMP1) sounds.play(sCGood, 0.4f, 0.4f, 0, 0, 1.0f);
	        if(sound == WOOMP2) sounds.play(sCGood, 0.4f, 0.4f, 0, 0, 1.1f);
	        if(sound == WOOMP3) sounds.play(sCGood, 0.4f, 0.4f, 0, 0, 1.2f);
	        if(sound == WOOMP4) sounds.play(sCGood, 0.4f, 0.4f, 0, 0, 1.3f);
	        if(sound == WOOMP5) sounds.play(sCGood, 0.4f, 0.4f, 0, 0, 1.4f);
	        if(sound == WOOMP6) sounds.play(sCGood, 0.4f, 0.4f, 0, 0, 1.5f);
	        if(sound == CBAD) sounds.play(sCBad, 0.4f, 0.4f, 0, 0, 1.0f);
	        if(sound == CASHIN) sounds.play(sCashIn, 0.4f, 0.4f, 0, 0, 1.0f);
	        if(sound == JACKPOT) sounds.play(sJackpot, 0.4f, 0.4f, 0, 0, 1.0f);
    	}
      }
      
      /**
       * A loop count of -1 repeats until stopMoara. The rate is 0.9 + 0.1*pitch, so pitch 3 plays
       * at 1.2; pitch 7, passed after the seventh win, starts nothing.
       */
      public void startMoara(int pitch){
    	  if(dbman.isSoundEnabled()){
	        if(pitch == 0) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 0.9f);
	        if(pitch == 1) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 1.0f);
	        if(pitch == 2) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 1.1f);
	        if(pitch == 3) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 1.2f);
	        if(pitch == 4) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 1.3f);
	        if(pitch == 5) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 1.4f);
	        if(pitch == 6) idStreamMoara = sounds.play(sMoara, 0.6f, 0.6f, 0, -1, 1.5f);
    	  }
    }
      
      public void stopMoara(){
    	  // Checks the same sound flag that guards startMoara.
    	  if(dbman.isSoundEnabled()) sounds.stop(idStreamMoara);
      }
      
    /**
     * Starting from a pot of 50, seven doublings give 6400, so credit grows by 6400 + 10000. Cash
     * and Half stay enabled but only close the screen because gotJack is set. Constante.index is
     * reset so a later resume does not redraw the ladder, and the screen closes itself after 16 s.
     */
    public void gotJackPot(){
    	Constante.moaraPaused = false;
		Constante.index = 0;
    	Log.d(DTAG,"Jackpot!!");
        gotJack = true;
        btnLow.setEnabled(false);
        btnHigh.setEnabled(false);
        stopMoara();
        play(JACKPOT);
        credit = credit + pot + jackpot;
        
        dbman.setCredit(credit);
        tvCredit.setText("" + credit);
        
        new Handler().postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		finish();
        }}, 16000);
    }
    
    /**
     * Low wins on values 2..8; an ace (1) or 9..13 loses.
     */
    private View.OnClickListener lowFct = new View.OnClickListener(){
    	@Override
        public void onClick(View v){
    		// The card at the current step is revealed before the outcome is decided.
    		intoarceCarte(idx);
    		Handler handlerLow = new Handler();
    		disableButtons();
	    	
	    	if((carti.get(cartiInt[idx]).getValoare() < 9) && 
	    			(carti.get(cartiInt[idx]).getValoare() != 1)){
	    		pot = pot*2;
	    		Constante.pot = pot;
	    		tvWin.setText("" + pot);
		    	seteazaNivel(idx);
		    	// Sound and level use idx before the increment, so they match the step just won.
		    	play(idx);
		    	// The old loop is stopped before the new one starts at the next step's pitch.
		    	stopMoara();
		    	enableButtons();
		    	idx++;
		    	Constante.index = idx;
		    	activeazaCarte(idx);
		    	startMoara(idx);
		    	// Checked after the increment, so the jackpot fires on the seventh win.
		    	if(idx == 7)gotJackPot();
	    	}else{
	    		// A loss resets Constante.index so a resume before closing does not redraw
	    		// progress; the buttons stay disabled until the screen closes after f+1000 ms.
	    		Constante.moaraPaused = false;
				Constante.index = 0;
	    		stopMoara();
	    		play(CBAD);
				pot = 0;
				Constante.pot = pot;
				tvWin.setText("" + pot);
				handlerLow.postDelayed(new Runnable() {
            		public void run() {    			
            			finish();
            		}
	    		}, f+1000);
	    	}
	    	Log.d(DTAG,"Low pressed; Constante.index = "+Constante.index);
        }
    };
    
    /**
     * High loses on values 2..7 and wins on an ace or 8..13, so an 8 wins with either guess and an
     * ace only with High.
     */
    private View.OnClickListener highFct = new View.OnClickListener(){
    	@Override
    	public void onClick(View v){
    		intoarceCarte(idx);
    		Handler handlerHigh = new Handler();
    		disableButtons();
    		if(((carti.get(cartiInt[idx]).getValoare() <= 7)) && 
    			(carti.get(cartiInt[idx]).getValoare() != 1)){
    			
    			Constante.moaraPaused = false;
				Constante.index = 0;
    			stopMoara();
    			play(CBAD);
    			pot = 0;
    			Constante.pot = pot;
    			tvWin.setText("" + pot);
				handlerHigh.postDelayed(new Runnable() {
            		public void run() {    			
            			finish();
				}}, f+1000);
    		}else{
    			
    			pot = pot*2;
    			Constante.pot = pot;
    			tvWin.setText("" + pot);
    			seteazaNivel(idx);
    			play(idx);
    			stopMoara();
    			enableButtons();

    			idx++;
    			Constante.index = idx;
    			activeazaCarte(idx);
    			startMoara(idx);
    			if(idx == 7)gotJackPot();
    		}
    		Log.d(DTAG,"High pressed; Constante.index = "+Constante.index);
    	}
    };
    
    /**
     * Moves half the pot into credit and keeps playing at the same step. For example, a pot of 100
     * becomes 50 and credit grows by 50; a pot of 101 also becomes 50 with credit +50, since
     * integer division drops the remainder. A pot of 1 or 0 only shows a toast.
     */
    private View.OnClickListener halfFct = new View.OnClickListener(){
    	@Override
    	public void onClick(View v){
    		if(gotJack){
    			Constante.moaraPaused = false;
				Constante.index = 0;
    			finish();
			}else{
    		if(pot>1){
    			play(CASHIN);
        		pot = pot/2;
        		Constante.pot = pot;
        		credit = credit + pot;
        		dbman.setCredit(credit);
        		tvCredit.setText("" + credit);
        		tvWin.setText("" + pot);
        	}else{
        		Toast.makeText(getApplicationContext(), 
        				getResources().getString(R.string.tolowforhalf),
        				Toast.LENGTH_LONG).show();
        	}
    	}}
    };
    
    /**
     * After the jackpot the credit has already been added, so this only closes; otherwise the
     * whole pot goes to credit before closing.
     */
    private View.OnClickListener cashFct = new View.OnClickListener(){
    	@Override
    	public void onClick(View v){
    		if(gotJack){
    			Constante.moaraPaused = false;
				Constante.index = 0;
    			finish();
    		}else{      
    			Constante.moaraPaused = false;
				Constante.index = 0;
    			stopMoara();
    			play(CASHIN);
    			credit = credit + pot;
    			dbman.setCredit(credit);
    			tvCredit.setText("" + credit);
        	
    			finish();
    		}
    	}
    };
    
    /**
     * The parameter shadows the idx field. Slot k shows the face of carti.get(cartiInt[k]), and
     * values outside 0..6 do nothing.
     */
    public void intoarceCarte(int idx){
    	if(idx == 0) carte1.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    	if(idx == 1) carte2.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    	if(idx == 2) carte3.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    	if(idx == 3) carte4.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    	if(idx == 4) carte5.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    	if(idx == 5) carte6.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    	if(idx == 6) carte7.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
        																	carti.get(cartiInt[idx]).imagine));
    }
    
    /**
     * Shows the card back on slot idx for 1..6; slot 0 is set in onCreate, and 7 does nothing.
     */
    public void activeazaCarte(int idx){
    	if(idx == 1) carte2.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
																			R.drawable.cb2));
    	if(idx == 2) carte3.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
																			R.drawable.cb2));
    	if(idx == 3) carte4.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
																			R.drawable.cb2));
    	if(idx == 4) carte5.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
																			R.drawable.cb2));
    	if(idx == 5) carte6.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
																			R.drawable.cb2));
    	if(idx == 6) carte7.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), 
	        														R.drawable.cb2));
    }
    
    /**
     * The jackpot is a fixed 10000, and tvJackpot must already be bound, which is why init runs
     * after the findViewById calls.
     */
    public void setJackpot(){

		jackpot = 10000;
		tvJackpot.setText(String.valueOf(jackpot));
	}
}
