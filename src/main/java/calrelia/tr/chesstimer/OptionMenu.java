/*
 * Edits the stored game settings: start minutes for player A, start minutes for player B and the
 * per-move increment in seconds. Each setting has a text field with minus and plus buttons.
 * loadDefault fills the fields from the "chess" preferences entry. changeValue steps one field by
 * one without going below zero. saveDefault replaces empty or zero values and writes the three
 * numbers back as one colon-separated string before the screen closes, and the main screen reloads
 * that string when this activity returns.
 */
package calrelia.tr.chesstimer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class OptionMenu extends Activity {
    Button btnSave, btnCancel, btnAL, btnAR, btnBL, btnBR, btnSL, btnSR;
    EditText eA, eB, eS;


    private MediaPlayer mediaPlayer;

    /**
     * Looks up the three fields and wires the eight buttons; it must run before loadDefault, which
     * writes into the fields.
     */
    private void defineButtons() {
        eA = (EditText) findViewById(R.id.txtAValue);
        eB = (EditText) findViewById(R.id.txtBValue);
        eS = (EditText) findViewById(R.id.txtStepValue);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                msj(rVal(R.string.cancelled));
                // Nothing is written here, but the main screen still reloads its settings and
                // resets the game when this screen closes.
                onBackPressed();
            }
        });
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mediaPlayer.start();
                // saveDefault uses commit, so the preferences are written before finish hands
                // control back to the main screen.
                saveDefault();
                finish();

            }
        });
        btnAL = (Button) findViewById(R.id.btnALeft);
        btnAL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeValue("A", -1);
            }
        });
        btnAR = (Button) findViewById(R.id.btnARight);
        btnAR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeValue("A", 1);
            }
        });
        btnBL = (Button) findViewById(R.id.btnBLeft);
        btnBL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeValue("B", -1);
            }
        });
        btnBR = (Button) findViewById(R.id.btnBRight);
        btnBR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeValue("B", 1);
            }
        });
        btnSL = (Button) findViewById(R.id.btnSLeft);
        btnSL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeValue("S", -1);
            }
        });
        btnSR = (Button) findViewById(R.id.btnSRight);
        btnSR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeValue("S", 1);
            }
        });
    }

    private void changeValue(String key, int sh) {
        // All three fields are parsed on every call, though only one of them changes; an empty
        // field counts as 0.
        String str = eA.getText().toString().trim();
        int valA = str.length() == 0 ? 0 : Integer.parseInt(str);
        String str2 = eB.getText().toString().trim();
        int valB = str2.length() == 0 ? 0 : Integer.parseInt(str2);
        String str3 = eS.getText().toString().trim();
        int valS = str3.length() == 0 ? 0 : Integer.parseInt(str3);

        // Minus acts only above zero and plus always adds one: "5" becomes "4" or "6", while "0"
        // stays "0" on minus. Any key other than A or B edits the step field.
        if (key.equals("A")) {
            if (sh < 0 && valA > 0) eA.setText("" + (valA - 1));
            else if (sh > 0) eA.setText("" + (valA + 1));
        } else if (key.equals("B")) {
            if (sh < 0 && valB > 0) eB.setText("" + (valB - 1));
            else if (sh > 0) eB.setText("" + (valB + 1));
        } else {
            if (sh < 0 && valS > 0) eS.setText("" + (valS - 1));
            else if (sh > 0) eS.setText("" + (valS + 1));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        defineButtons();
        loadDefault();
        // The click player is created after the fields are filled and sounds once as the screen
        // opens; onDestroy releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.click);
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    public void loadDefault() {
        try {

            Context context = getApplicationContext();

            SharedPreferences prefs = context.getSharedPreferences("chess", Context.MODE_PRIVATE);
            prefs.edit();
            String str = prefs.getString("chess", rVal(R.string.empty_data));
            String[] vals = str.split(":");
            // Needs the three parts that saveDefault writes; with fewer parts the fields are left
            // unchanged and a toast reports it.
            if (vals.length > 2) {
                eA.setText(vals[0]);
                eB.setText(vals[1]);
                eS.setText(vals[2]);
            } else
                msj(rVal(R.string.could_not_read_from_file));


        } catch (Exception ex) {
            msj(rVal(R.string.error_occured_while_reading));
        }
    }

    private String rVal(int id) {
        return getResources().getString(id);
    }

    void msj(String mesaj) {
        Toast.makeText(getApplicationContext(), mesaj, Toast.LENGTH_LONG)
                .show();
    }


    private void saveDefault() {

        // One general warning is shown for any empty or "0" duration or an empty step, then each
        // field is fixed on its own: an empty or "0" time becomes 10 minutes and an empty step
        // becomes 0, so A empty, B "5" and S empty saves "10:5:0".
        if (eA.length() == 0 ||
                eB.length() == 0 || eS.length() == 0 || eA.getText().toString().trim().equals("0") || eB.getText().toString().trim().equals("0"))
            msj(rVal(R.string.duration_fail));
        if (eA.length() == 0 || eA.getText().toString().trim().equals("0")) {
            eA.setText("10");
            msj("A " + rVal(R.string.duration_fail));
        }

        if (eB.length() == 0 || eB.getText().toString().trim().equals("0")) {
            eB.setText("10");
            msj("B " + rVal(R.string.duration_fail));
        }
        if (eS.length() == 0) {
            eS.setText("0");
            msj("" + rVal(R.string.duration_fail));
        }


        // The untrimmed field text is joined as A:B:S, the format that both loadDefault methods
        // split on.
        String str = ("" + eA.getText() + ":" + eB.getText() + ":" + eS.getText());
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("chess", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every other key in the "chess" preferences before the single entry is
        // stored.
        editor.clear();
        editor.putString("chess", str);
        editor.commit();

        msj(rVal(R.string.all_data_saved));

    }

}
