/*
 * Runs a two-player chess clock on one screen: pressing your own button stops your clock, adds the
 * increment, counts your move and starts the other player's clock. A's button and counter are
 * turned upside down for the player across the board. The flags isAPause and isBPause record whose
 * clock runs, and calistir turns them into at most one live CountDownTimer. setColors paints the
 * buttons from the same flags. loadDefault reads the start minutes and increment from shared
 * preferences, and sifirla rebuilds the board from them. A timer reaching zero sets timeout, which
 * blocks the player buttons until reset.
 */
package calrelia.tr.chesstimer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public class HauptMenu extends AppCompatActivity {
    private TextView txtCountA, txtCountB;
    private Button btnA, btnB;



    /**
     * True means that player's clock is not running; both true is the idle state before the first
     * press, after pause or after reset, and calistir relies on at most one of them being false.
     */
    private boolean isAPause, isBPause; //sırasıyla A ya gelmesi
    private Timer tA, tB;
    /**
     * curA and curB hold the remaining time and are rewritten on every tick, so a paused clock
     * later resumes from its last tick value; the start values stay at 600000 ms until loadDefault
     * reads stored minutes.
     */
    private long startMiliSecA = 600000, curA; //1 dakika=60000 milisaniyedir. 5 dk  300.000
    private long startMiliSecB = 600000, curB; //1 dakika 60 sn ile çarpıyoruz ve 1000 ile çarpıp, milisec bulmuş oluyoruz.
    public int ab;
    /**
     * Increment in milliseconds added to a player's remaining time when they end their move; it
     * stays 0 until preferences supply one.
     */
    private long stepMiliSec = 0;

    private String cLightGray = "#e1e1e1";
    private String cGray = "#A6A4A4";
    private String cRed = "#F70F03";
    private String cYellow = "#F9E506";
    private String cBlue = "#0961EF";
    private String cGreen = "#6FF409";

    /**
     * Moves completed by each player, shown in txtCountA and txtCountB and zeroed by sifirla.
     */
    private int turnA,turnB;

    /**
     * Set by a timer's onFinish; while it is true the player buttons only beep and ask for a
     * reset.
     */
    private boolean timeout;

    private MediaPlayer mediaPlayer;
    /**
     * Plays for wrong-turn presses, for presses after time out, and on each tick of a clock's
     * final seconds.
     */
    private MediaPlayer mediaPlayerError;
    private MediaPlayer mediaPlayerFinish;
    private CountDownTimer say;
    private CountDownTimer sayA;
    private CountDownTimer sayB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and the views must exist
        // before they are looked up; loadDefault runs before sifirla so that the reset uses the
        // stored times.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_haupt_menu);

        mediaPlayer = MediaPlayer.create(this, R.raw.click);
        mediaPlayerError = MediaPlayer.create(this, R.raw.beep2);
        mediaPlayerFinish = MediaPlayer.create(this, R.raw.tones);
        timeout = false;
        setButtonInitialization();
        loadDefault();
        sifirla();
    }

    private void setButtonInitialization(){


        btnA = (Button)findViewById(R.id.btnA);
        // A's button and counter are rotated 180 degrees so the player across the board reads them
        // upright.
        btnA.setRotation(180f);
        btnB = (Button)findViewById(R.id.btnB);
        txtCountA = (TextView)findViewById(R.id.countA);
        txtCountB = (TextView)findViewById(R.id.countB);

        txtCountA.setRotation(180f);
        Button btnReset = (Button)findViewById(R.id.btnReset);
        Button btnPause = (Button)findViewById(R.id.btnPause);
        Button btnOption = (Button)findViewById(R.id.btnOption);
        btnReset.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Reset is allowed only after a clock has run out or while both are paused, so a
                // running game is not wiped by one tap; the click sounds either way.
                if(timeout || ( isAPause && isBPause)){
                timeout = false;
                    loadDefault();
                    sifirla();
                    msR(R.string.reset);
                }else{
                    msj(rVal(R.string.first_press_pause));
                }
                mediaPlayer.start();
            }
        });
        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!timeout) {
                    // From idle, pressing A starts B's clock, because the player who presses
                    // always hands the move to the opponent.
                    if (isAPause && isBPause) {
                        //ilk basışta her şey durur
                        isBPause = false;
                        calistir();
                        mediaPlayer.start();
                    } else if (!isAPause) {
                        // A's clock is running, so A ends the move: the increment is added before
                        // calistir starts B, e.g. 300000 ms with a 3000 ms step becomes 303000 and
                        // shows 5:03.
                        btnA.setText(militoString(curA += stepMiliSec));
                        isAPause = true;
                        isBPause = false;
                        calistir();
                        increment ("A");
                        mediaPlayer.start();
                    } else {
                        // sıra bu oyuncuda değil, hata ver
                        mediaPlayerError.start();
                    }
                }else
                    {
                        mediaPlayerError.start();
                       msR(R.string.pressReset);
                    }

                setColors();
            }
                });

        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!timeout) {
                    // Mirror of A's handler: pressing B from idle starts A, and B ending its move
                    // adds the increment to curB and starts A.
                    if (isAPause && isBPause) {       //ilk basışta her şey durur
                        isAPause = false;
                        calistir();
                        mediaPlayer.start();
                    } else if (!isBPause) {
                        btnB.setText(militoString(curB += stepMiliSec));
                        isBPause = true;
                        isAPause = false;
                        calistir();
                        increment ("B");
                        mediaPlayer.start();
                    } else {                     // sıra bu oyuncuda değil, hata ver
                        mediaPlayerError.start();
                    }
                }else
                {
                    mediaPlayerError.start();
                    msR(R.string.pressReset);

                }

                setColors();
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timers are cancelled but not nulled, and curA and curB keep their last tick
                // values; after this, either player's press restarts the other player's clock from
                // that value.
                if (sayA != null) sayA.cancel();
                if (sayB != null) sayB.cancel();
                isAPause = isBPause=true; //seçim yapsın diye
                msR(R.string.pause);
                setColors();

                mediaPlayer.start();
            }
        });

        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), OptionMenu.class);
                startActivityForResult(intent, 0);

            }
        });



    }
private void setColors() {
        // Paused buttons are light gray with gray text; a running A is red with green text, and a
        // running B is blue with yellow text.
        btnA.setBackgroundColor(Color.parseColor(isAPause ? cLightGray : cRed));
        btnA.setTextColor(Color.parseColor(isAPause ? cGray : cGreen));
                btnB.setBackgroundColor(Color.parseColor(isBPause ? cLightGray : cBlue));
                btnB.setTextColor(Color.parseColor(isBPause ? cGray : cYellow));
                }

@Override
protected void onActivityResult ( int requestCode, int resultCode, Intent returnIntent){
    // Runs for any result from the options screen, including cancel, so returning from it always
    // reloads the settings and restarts the game.
    loadDefault();
    sifirla();
}

private String rVal ( int id){
    return getResources().getString(id);
}

void msj (String mesaj){
    Toast.makeText(getApplicationContext(), mesaj, Toast.LENGTH_LONG)
            .show();
}

void msR ( int id){
    Toast.makeText(getApplicationContext(), getResources().getString(id), Toast.LENGTH_LONG).show();

}

public void loadDefault () {
    try {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("chess", Context.MODE_PRIVATE);
        prefs.edit();
        // The stored value is "minutesA:minutesB:stepSeconds"; for example "5:3:2" gives 300000
        // ms, 180000 ms and a 2000 ms step.
        String str = prefs.getString("chess", rVal(R.string.empty_data));
        String[] vals = str.split(":");

        // With fewer than three parts the previous values are kept; a part that is not a number
        // throws into the catch, which shows a toast and keeps whatever was already assigned.
        if (vals.length > 2) {
            startMiliSecA = Integer.valueOf(vals[0]) * 60 * 1000;
            startMiliSecB = Integer.valueOf(vals[1]) * 60 * 1000;
            stepMiliSec = Integer.valueOf(vals[2]) * 1000;
        }
    } catch (Exception ex) {
        msj(rVal(R.string.error_occured_while_reading));
    }
}



private void sifirla () {
    // Both timers are cancelled and nulled further down, so no old tick can overwrite the fresh
    // times written here.
    curA = startMiliSecA; //curA ve curB zamnı saklıyor.
    curB = startMiliSecB;
    isBPause = true;
    isAPause = true;
    // The counters start without the leading spaces that increment adds.
    turnA=turnB=0;
    txtCountA.setText(""+turnA);
    txtCountB.setText(""+turnB);
    btnA.setText(militoString(startMiliSecA));
    btnB.setText(militoString(startMiliSecB));
    if (sayA != null) {
        sayA.cancel();
        sayA = null;
    }
    if (sayB != null) {
        sayB.cancel();
        sayB = null;
    }
        btnA.setBackgroundColor(Color.parseColor(cLightGray));
        btnB.setBackgroundColor(Color.parseColor(cLightGray));
        btnA.setTextColor(Color.parseColor(cGray));
        btnB.setTextColor(Color.parseColor(cGray));
}

    private String militoString(long mili){
        // Whole seconds are truncated and minutes are not capped at 60: 65400 ms gives 65 s, which
        // is 1 minute and 5 seconds, shown as 1:05, while 3600000 ms shows 60:00.
        int toplamSaniye = (int)(mili/1000);   // saniyeye dönüştürmek için 1000 e böleceğiz
        int dakika = toplamSaniye/60;            //60 a böleceğiz
        int sn = toplamSaniye-dakika*60;          //burada ise geriye kalan saniyeyi bulmaya çalışıyoruz.dakikayı 60 a çarpdk
    return ""+dakika + ":" + (sn<10 ? "0" : "")+sn ;
}
    

    private void calistir() {
        // Starts a new one-second CountDownTimer for whichever flag is false, checking A first,
        // from that player's remaining time. It then cancels the other timer and forces the other
        // flag true, so at most one clock runs. With both flags true it does nothing.
        if (!isAPause) {
            sayA = new CountDownTimer(curA, 1000) {
                public void onTick(long millisUntilFinished) {
                    curA = millisUntilFinished;
                // Beeps on every tick with under 11000 ms left.
                if(curA/1000<11)
                    {mediaPlayerError.start();}

                    btnA.setText(militoString(millisUntilFinished));}
                public void onFinish() {
                    // Time out blocks both player buttons until reset; curA is left at its last
                    // tick value.
                    timeout = true;
                    btnA.setText(rVal(R.string.time_out));
                    mediaPlayerFinish.start();
                }};
                    sayA.start();
                    if (sayB != null) {
                     sayB.cancel();
                     sayB = null;
                     }
                    isBPause = true;

        } else if (!isBPause) {
            sayB = new CountDownTimer(curB, 1000) {
                public void onTick(long millisUntilFinished) {
                    curB = millisUntilFinished;
                    if(curB/1000<11)
                    {mediaPlayerError.start();}
                    btnB.setText(militoString(millisUntilFinished));}
                public void onFinish() {
                    timeout = true;
                    btnB.setText(rVal(R.string.time_out));
                    mediaPlayerFinish.start();
                }};
            sayB.start();
            if (sayA != null) {
                sayA.cancel();
                sayA = null;
            }
            isAPause = true;
        }
    }

private void increment(String key) {
    // Counts one finished move for the given player; any key other than "A" counts for B.
    if(key.equals("A"))txtCountA.setText("   "+ ++turnA);
    else txtCountB.setText("   "+ ++turnB);
}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_haupt_menu, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();    // Always call the superclass method first
    }

    @Override
    protected void onDestroy() {
        // Stops both clocks and frees the players, so no tick or beep outlives the screen.
        if (sayA != null) sayA.cancel();
        if (sayB != null) sayB.cancel();
        mediaPlayer.release();
        mediaPlayerError.release();
        mediaPlayerFinish.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
