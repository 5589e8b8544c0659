/*
 * Collects PostgreSQL connection settings (address, port, database name, user, password) either
 * typed into five fields or read from a scanned QR code, and hands them to ConnectionPostgreSQL,
 * which runs a test query. onCreate binds the views, then calls setButton, which wires the
 * floating action menu and asks for permissions so the device ID can be shown. It finishes with
 * setDemoVersion, which loads the shared preferences that the click handlers and conectaBanco
 * later write to. The typed path (attemptConnection) and the scan path (onActivityResult) both
 * hide the form through showProgress before calling conectaBanco, whose callbacks call
 * showProgress(false) and show the menu again. The demo button instead sets demo mode, inserts
 * sample product rows on first access and opens LoginActivity.
 */
package br.com.dortaria.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dortaria.R;
import br.com.dortaria.beans.SettingsPostgres;
import br.com.dortaria.database.postgresql.ConnectionPostgreSQL;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;
import br.com.dortaria.dialog.ErrorDialog;
import br.com.dortaria.extras.ArrayUtil;
import br.com.dortaria.extras.Functions;
import br.com.dortaria.keyboard.KeyboardVisibilityEvent;
import br.com.dortaria.keyboard.KeyboardVisibilityEventListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsPostgresActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // UI references.
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 0;
    /**
     * Created while the activity is constructed on the main thread, so the runnables setButton
     * posts to it run on the UI thread.
     */
    private final Handler mUiHandler = new Handler();
    private FloatingActionMenu btnMenuRed;
    private FloatingActionButton btnConectar;
    private FloatingActionButton btnScan;
    private FloatingActionButton btnDemo;
    private TextInputEditText edtIpView;
    private TextInputEditText edtPortView;
    private TextInputEditText edtNamePostgresView;
    private TextInputEditText edtUserPostgresView;
    private TextInputEditText edtPasswordPostgresView;
    private NestedScrollView mConfFormView;
    private RelativeLayout mProgressView;
    private ProgressBar progressBar;
    private TextView txvIdDevice;
    private ImageButton imgClearPort;
    private ImageButton imgClearNamePostgres;
    private ImageButton imgClearUser;
    private ImageButton imgClearPass;
    /**
     * Scroll offset saved the last time the menu was shown; it starts at 0, the top of the form.
     */
    private int scrollViewY;
    /**
     * Written only by the keyboard listener registered in toggle, and read there to decide whether
     * to show the keyboard again when the menu closes.
     */
    private boolean tecladoVisivel;
    /**
     * Stays true for 2000 ms after a first back press; a second press within that window exits.
     */
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Stays null until setDemoVersion assigns it at the end of onCreate, so click handlers and
     * conectaBanco must only run after onCreate.
     */
    private SharedPreferences prefs;

    /**
     * One listener shared by the three menu buttons, dispatching on the clicked view's id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.menu_item_demo:
                    // Closed without animation because the activity finishes a few lines below.
                    btnMenuRed.close(false);
                    prefs.edit().putBoolean("demoVersion", true).apply();
                    // The default of true applies when the key is absent, so the sample rows are
                    // written unless a false value has been stored.
                    if (prefs.getBoolean("firstAccess", true)) {
                        // Five sample rows are written, with first arguments 1 through 5.
                        DBAdapterDemo demo = new DBAdapterDemo(SettingsPostgresActivity.this);
                        demo.insertOrReplaceProduto(1, "PRODUTO 1", 1, 25, (byte) 1, (byte) 1,
                                "1234567890", "75324228724", "N/D", 500, 5, "2016-08-30",
                                "2016-08-29", 0, (byte) 0);
                        demo.insertOrReplaceProduto(2, "PRODUTO 2", 1, 50, (byte) 1, (byte) 1,
                                "9876543210", "15726726400", "N/D", 200, 5, "2016-08-30",
                                "2016-08-29", 0, (byte) 0);
                        demo.insertOrReplaceProduto(3, "PRODUTO 3", 1, 75, (byte) 1, (byte) 1,
                                "75645675610", "4347526404", "N/D", 400, 5, "2016-08-30",
                                "2016-08-29", 0, (byte) 0);
                        demo.insertOrReplaceProduto(4, "PRODUTO 4", 1, 100, (byte) 1, (byte) 1,
                                "756123842850", "7865437320", "N/D", 900, 5, "2016-08-30",
                                "2016-08-29", 0, (byte) 0);
                        demo.insertOrReplaceProduto(5, "PRODUTO 5", 1, 5, (byte) 1, (byte) 1,
                                "678641523484", "45638705843", "N/D", 25, 5, "2016-08-30",
                                "2016-08-29", 0, (byte) 0);
                    }
                    // finish() removes this screen from the back stack, so pressing back in
                    // LoginActivity does not return here.
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                    break;
                case R.id.menu_item_conexao:
                    btnMenuRed.close(true);
                    // The argument order matters: attemptConnection passes the trimmed values on
                    // by index, so this order becomes ip, port, dbname, user, pass in
                    // conectaBanco.
                    attemptConnection(edtIpView, edtPortView, edtNamePostgresView,
                            edtUserPostgresView, edtPasswordPostgresView);
                    break;
                case R.id.menu_item_scan:
                    btnMenuRed.close(true);
                    // The scanner runs as a separate activity, and its result comes back through
                    // onActivityResult with IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator scanIntegrator = new IntentIntegrator(SettingsPostgresActivity.this);
                    scanIntegrator.initiateScan();
                    break;
            }
        }
    };

    /**
     * Flattens every root's view tree into one list, each parent before its children. With five
     * plain EditText roots, which have no children, the list holds exactly those five views.
     */
    private static ArrayList<View> getAllViewsFromRoots(View... roots) {
        ArrayList<View> allViews = new ArrayList<>();
        for (View root : roots) {
            getAllViews(allViews, root);
        }
        return allViews;
    }

    /**
     * Pre-order recursion: the view is added first, then each child subtree in index order, so the
     * recursion depth equals the depth of the tree.
     */
    private static void getAllViews(ArrayList<View> allviews, View v) {
        allviews.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                getAllViews(allviews, vg.getChildAt(i));
            }
        }
    }

    /**
     * Loads the icons through ContextCompat so vector resources resolve on every supported API
     * level.
     */
    private void fabIconCompat() {
        btnScan.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_24dp));
        btnConectar.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_send));
        btnDemo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_blur_circular_24dp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setButton, which uses btnMenuRed and mConfFormView and may
        // call setDeviceId, which writes to txvIdDevice.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_postgres);

        // Tinted white here, before it is assigned to btnConectar below.
        final Drawable arrowDone = ContextCompat.getDrawable(this, R.drawable.ic_send);
        // SRC_IN paints the icon in opaque white.
        arrowDone.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        txvIdDevice = (TextView) findViewById(R.id.txvId);

        edtIpView = (TextInputEditText) findViewById(R.id.edtIp);
        edtPortView = (TextInputEditText) findViewById(R.id.edtPort);
        edtNamePostgresView = (TextInputEditText) findViewById(R.id.edtNamePostgres);
        edtUserPostgresView = (TextInputEditText) findViewById(R.id.edtUserDataBase);
        edtPasswordPostgresView = (TextInputEditText) findViewById(R.id.edtPasswordDataBase);

        // Configuração do formulario
        mConfFormView = (NestedScrollView) findViewById(R.id.login_form);

        mProgressView = (RelativeLayout) findViewById(R.id.login_progress);

        btnMenuRed = (FloatingActionMenu) findViewById(R.id.btnMenu);
        btnConectar = (FloatingActionButton) findViewById(R.id.menu_item_conexao);
        btnConectar.setImageDrawable(arrowDone);
        btnScan = (FloatingActionButton) findViewById(R.id.menu_item_scan);
        btnDemo = (FloatingActionButton) findViewById(R.id.menu_item_demo);

        ImageButton imgClearIp = (ImageButton) findViewById(R.id.imgClearIp);
        imgClearPort = (ImageButton) findViewById(R.id.imgClearPort);
        imgClearNamePostgres = (ImageButton) findViewById(R.id.imgClearNomeDataBase);
        imgClearUser = (ImageButton) findViewById(R.id.imgClearUser);
        imgClearPass = (ImageButton) findViewById(R.id.imgClearPass);
        progressBar = (ProgressBar) findViewById(R.id.spinKit);

        // Runs after the icon was set on btnConectar, so the drawable loaded in fabIconCompat
        // replaces the tinted one.
        fabIconCompat();

        // Método para criar um botão flutuante
        setButton();

        //Método para criar uma toolbar
        setToolbar();

        // Método para limpar os campos informados nas caixas de diálogos
        setClearEdt(edtIpView, imgClearIp);
        setClearEdt(edtPortView, imgClearPort);
        setClearEdt(edtNamePostgresView, imgClearNamePostgres);
        setClearEdt(edtUserPostgresView, imgClearUser);
        setClearEdt(edtPasswordPostgresView, imgClearPass);

        // Configurando e acessando as preferências da configuração da versão demo ou completa
        setDemoVersion();

    }

    /**
     * Método para verificar se há um servidor postgresql cadastrado e setar na view
     */
    private void setDemoVersion() {
        // Preferences file named after the package, private to this app; every other prefs access
        // in this class goes through this instance.
        prefs = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        //definindo a versão como completa
        prefs.edit().putBoolean("demoVersion", false).apply();
        //verificando se a opção de mudar o servidor foi acionada
        if (prefs.getBoolean("change_server_address", false)) {
            //pega o servidor já cadastrado e seta nas caixas de conexão
            SettingsPostgres settings = new DBAdapter(this).getAllSettingsPostgres().get(0);
            // Each stored value is decrypted with Functions.key() before display. setText also
            // fires the watcher from setClearEdt, which makes each clear button visible; the GONE
            // calls further down run afterwards and so take effect.
            edtIpView.setText(Functions.decrypt(settings.getIpExternoDb(), Functions.key()));
            edtPortView.setText(Functions.decrypt(settings.getPortaDb(), Functions.key()));
            edtNamePostgresView.setText(Functions.decrypt(settings.getNomeDb(), Functions.key()));
            edtUserPostgresView.setText(Functions.decrypt(settings.getUserDb(), Functions.key()));
            edtPasswordPostgresView.setText(Functions.decrypt(settings.getPassDb(), Functions.key()));
            //desabilitando para não alterar os dados das configurações que não são do IP
            edtPortView.setEnabled(false);
            edtNamePostgresView.setEnabled(false);
            edtUserPostgresView.setEnabled(false);
            edtPasswordPostgresView.setEnabled(false);
            //deixando visible false para não ser possivel limpar os campos desabilitados
            imgClearPort.setVisibility(View.GONE);
            imgClearNamePostgres.setVisibility(View.GONE);
            imgClearUser.setVisibility(View.GONE);
            imgClearPass.setVisibility(View.GONE);
        }
    }

    /**
     * Método para fechar o aplicaticativo
     */
    @Override
    public void onBackPressed() {
        // Example: presses at 0 s and 1.5 s kill the process; presses at 0 s and 2.5 s only show
        // the toast twice, because the flag was reset at 2 s.
        if (doubleBackToExitPressedOnce) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Pressione novamente para sair", Toast.LENGTH_SHORT).show();

        // Handler created on the UI thread, so the reset runs on the same thread that reads the
        // flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Método para alterar a visibilidade do conteúdo de acordo com o status da tentativa de login
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // A new DoubleBounce drawable is installed as the spinner's animation on every call.
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);

        // No Android 3.2 há uma nova propriedade "viewPropertyAnimator()" que executa a animação e cria
        // uma forma mais simples do que usando o animator. Se disponível, usamos estas APIs para adicionar a animação.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            // System short animation duration, used for both fades so they stay in step.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Each view gets its target visibility at once, fades toward alpha 0 or 1, and gets
            // the same visibility again when its fade ends. setListener replaces any earlier
            // listener on the animator, so repeated calls do not stack callbacks.
            mConfFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mConfFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mConfFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // e oculta conteúdo
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mConfFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void mayRequestPermission() {
        // Below Marshmallow, permissions are granted at install time, so the device ID is set at
        // once; otherwise only the permissions still missing are requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkAllPermissionsGranted(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)) {
            setDeviceId();
        } else {
            List<String> failedPermissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                failedPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                failedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // The guard keeps requestPermissions from receiving an empty array if both checks pass
            // here.
            if (!failedPermissions.isEmpty()) {
                requestPermissions(failedPermissions.toArray(new String[failedPermissions.size()]),
                        REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAllPermissionsGranted(String... permissions) {
        List<Boolean> permissionsGranted = new ArrayList<>();
        for (String p : permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
                permissionsGranted.add(false);
        }
        return permissionsGranted.size() == 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this screen's request code is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                // Permission names are paired with their grant results and the pairs are walked
                // one by one; HashMap order is unspecified, so which denied entry is found first
                // is not fixed.
                HashMap<String, Integer> permissionResult
                        = ArrayUtil.twoArrayToHashMap(permissions, grantResults);
                for (Map.Entry<String, Integer> entry : permissionResult.entrySet()) {
                    // At the first denied permission: show a toast, pause, open this app's system
                    // settings page and finish. The break leaves only the loop, so the
                    // READ_PHONE_STATE check below still runs.
                    if (entry.getValue() == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + entry.getKey());
                        Toast.makeText(SettingsPostgresActivity.this,
                                "Abilite as permissões para continuar...", Toast.LENGTH_SHORT).show();
                        try {
                            // Blocks the calling thread for 500 ms; an interruption is ignored.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        // The package: URI selects this app's details page, and NEW_TASK with
                        // MULTIPLE_TASK opens it as a separate task kept out of recents.
                        Intent appDetailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        appDetailsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        appDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(appDetailsIntent);
                        finish();
                        break;
                    }
                }
                // The device ID is filled in whenever phone-state access was granted, even if
                // storage was denied.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    setDeviceId();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Método para limpar o campo informado no botão choose
     **/
    private void setClearEdt(final EditText edt, final ImageButton btn) {
        // The clear button empties its field and gives it focus. The watcher then hides the
        // button, because the text is now blank.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnView) {
                edt.setText("");
                edt.requestFocus();
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Visibility follows the trimmed text. Example: "  " trims to empty and hides the
                // button, while " 5" shows it. Until the first change, the layout's initial
                // visibility applies.
                if (edt.getText().toString().trim().isEmpty()) {
                    btn.setVisibility(View.GONE);
                } else if (edt.length() > 0) {
                    btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Método para criar a toolbar superior
     */
    private void setToolbar() {
        // The null check lets a layout without a toolbar still inflate without failing here.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Método para setar os botões flutuantes
     */
    private void setButton() {
        // The list holds a single menu; the loop below would stagger further menus by 150 ms each.
        List<FloatingActionMenu> menus = new ArrayList<>();
        if (btnConectar != null) {
            btnConectar.setEnabled(true);
        }
        if (btnDemo != null) {
            btnDemo.setEnabled(true);
        }

        btnMenuRed.setClosedOnTouchOutside(true);
        // Hidden without animation first, so the delayed showMenuButton call can animate it in.
        btnMenuRed.hideMenuButton(false);

        menus.add(btnMenuRed);

        int delay = 400;
        btnConectar.setOnClickListener(clickListener);
        btnScan.setOnClickListener(clickListener);
        btnDemo.setOnClickListener(clickListener);

        // mostra um botão por vez a uma velocidade constante
        for (final FloatingActionMenu menu : menus) {
            // Example: the one menu is shown 400 ms after setup; a second menu would be shown at
            // 550 ms.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        // Called during onCreate, before setDemoVersion; setDeviceId may run right away, which is
        // why txvIdDevice is bound first.
        mayRequestPermission();

        // chamado ao fechar ou abrir o menu, não no acto do botão, apenas em actos toggle do menu.
        btnMenuRed.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                Log.i("Event", opened ? "Menu opened" : "Menu closed");
                // Every open or close of the menu goes through toggle, which decides whether to
                // show or hide the soft keyboard.
                toggle(SettingsPostgresActivity.this.getApplication(), opened);
            }
        });

        // Animations that the library uses when the menu button is shown and hidden.
        btnMenuRed.setMenuButtonShowAnimation(
                AnimationUtils.loadAnimation(SettingsPostgresActivity.this, R.anim.show_from_bottom));

        btnMenuRed.setMenuButtonHideAnimation(
                AnimationUtils.loadAnimation(SettingsPostgresActivity.this, R.anim.hide_to_bottom));

        // Rolar a tela para cima ou para baixo com scroll listener
        mConfFormView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling below the last saved position hides the menu. Scrolling back up shows
                // it and saves the new position.
                if (scrollY > scrollViewY) {
                    // Example: with 0 saved, scrolling to 120 hides the menu; scrolling back to 80
                    // shows it and saves 80; scrolling to 90 then hides it again.
                    btnMenuRed.hideMenu(true);
                } else {
                    btnMenuRed.showMenu(true);
                    scrollViewY = scrollY;
                }
            }
        });

    }

    /**
     * Método para mostrar ou esconder o teclado ao abrir ou fechar o menu
     */
    private void toggle(Application application, boolean isOpen) {
        // If the keyboard was open and the menu is closing, the keyboard is shown again for the
        // focused view. In every other case it is hidden from each field's window.
        InputMethodManager mgr = (InputMethodManager) application.getSystemService(Application.INPUT_METHOD_SERVICE);
        if (tecladoVisivel && !isOpen) {
            mgr.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        } else {
            // The five fields have no children, so this loop runs five times, one hide call per
            // field.
            for (View view : getAllViewsFromRoots(edtIpView, edtPortView, edtNamePostgresView,
                    edtUserPostgresView, edtPasswordPostgresView)) {
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // registrando um listener para os botões de floatActionMenu para os casos que o foco for um EditText
        KeyboardVisibilityEvent.setEventListener(SettingsPostgresActivity.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                tecladoVisivel = isOpen;
            }
        });
    }

    /**
     * Método para setar o Id do dispositivo
     */
    @SuppressLint("SetTextI18n")
    private void setDeviceId() {
        // getDeviceId needs READ_PHONE_STATE, so this is only called after that permission is
        // confirmed or, below Marshmallow, granted at install.
        TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE));

        txvIdDevice.setText("Device ID: " + telephonyManager.getDeviceId());

    }

    /**
     * Método para dar início a conexão com o banco postgresql.
     */
    private void attemptConnection(EditText... fields) {
        // Redefinir erros.
        List<String> inputFields = new ArrayList<>();
        // Gets one entry for each empty field; its size alone decides whether the connection is
        // cancelled.
        List<Boolean> cancelField = new ArrayList<>();
        View focusView = null;

        // Every field's error is reset, and all fields are checked, so each empty one shows its
        // own error. Whitespace-only input counts as empty after trim. Example: with IP and user
        // blank, both show errors and focus goes to user, the last blank field in argument order.
        for (EditText field : fields) {
            field.setError(null);
            inputFields.add(field.getText().toString().trim());

            if (TextUtils.isEmpty(inputFields.get(inputFields.size() - 1))) {
                field.setError(getString(R.string.error_field_required));
                focusView = field;
                cancelField.add(true);
            }
        }

        if (cancelField.size() > 0) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            cancelField.clear();
            // Mostra a barra de progresso e inicia o background para "login task".
            showProgress(true);
            // The menu is closed and hidden while connecting; the showButton callback in
            // conectaBanco shows it again.
            btnMenuRed.close(true);
            btnMenuRed.setVisibility(View.INVISIBLE);
            // Indexes 0 to 4 follow the argument order given by the caller, which conectaBanco
            // maps to ip, port, dbname, user, pass.
            conectaBanco(inputFields.get(0), inputFields.get(1), inputFields.get(2), inputFields.get(3), inputFields.get(4));
        }
    }

    /**
     * Conecta ao banco postgresql
     */
    private void conectaBanco(String... params) {
        // Preparando para fazer a conexão
        final HashMap<String, Object> hash = new HashMap<>();
        // Needs at least five params, in the order ip, port, dbname, user, pass; fewer throws
        // ArrayIndexOutOfBoundsException at the first missing index.
        hash.put("connectionPostgreSQL", "primeira_conexao");
        hash.put("ip", params[0]);
        hash.put("port", params[1]);
        hash.put("dbname", params[2]);
        hash.put("user", params[3]);
        hash.put("pass", params[4]);

        // Stores this activity's name under the same key, before the connection is created and
        // run.
        prefs.edit().putString("connectionPostgreSQL", "SettingsPostgresActivity").apply();

        ConnectionPostgreSQL conPostgres = new ConnectionPostgreSQL(this, hash);
        // Callbacks the connection object uses to show the form again (showProgress(false)) and to
        // show the menu.
        conPostgres.setShowProgress(new ConnectionPostgreSQL.OnShowProgress() {

            @Override
            public void onShowProgress() {
                showProgress(false);
            }

            @Override
            public void showButton() {
                btnMenuRed.showMenu(true);
            }

        });
        // The test statement needs no table, so it only checks that the server accepts the
        // connection and credentials.
        conPostgres.execute("select 1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only scanner results that return RESULT_OK are handled; a cancelled scan leaves the
        // screen as it is.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // Le dados QR Code
                IntentResult scanningResult =
                        IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                // The scanned content is decrypted with the same key as the stored settings and
                // split on ';'. String.split drops trailing empty strings, so a payload that ends
                // in ';' (an empty last field) yields four parts and is rejected.
                String[] data = Functions.decrypt(scanningResult.getContents(), Functions.key()).split(";");

                // Exactly five parts are needed, in the order conectaBanco expects. Example:
                // "a;b;c;d;e" connects, while "a;b;c;d" opens the error dialog.
                if (data.length != 5) {
                    ErrorDialog errorDialog = new ErrorDialog(this,
                            "Os Dados obtidos na leitura do QR Code são inválidos.");
                    errorDialog.setTripleButtonMessage("Sair", "Entendi", "Tentar novamente");
                    // All three handlers are empty, so clicking a button does nothing beyond what
                    // the dialog itself does.
                    errorDialog.setOnTripleOptionListener(new ErrorDialog.OnTripleOptionListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            // Método sobrescrito
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            //Método sobrescrito
                        }

                        @Override
                        public void onNeutralButtonClick() {
                            //Método sobrescrito
                        }
                    });
                    errorDialog.createDialog().show();
                    // Called after show(); the positive and neutral buttons are disabled, leaving
                    // only the negative one active.
                    errorDialog.disableButton(AlertDialog.BUTTON_POSITIVE);
                    errorDialog.disableButton(AlertDialog.BUTTON_NEUTRAL);
                } else {
                    // Same sequence as attemptConnection: hide the form, close and hide the menu,
                    // then connect with the scanned values.
                    showProgress(true);
                    btnMenuRed.close(true);
                    btnMenuRed.setVisibility(View.INVISIBLE);
                    conectaBanco(data[0], data[1], data[2], data[3], data[4]);
                }
            }
        }
    }

}
