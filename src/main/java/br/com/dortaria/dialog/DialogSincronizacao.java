package br.com.dortaria.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dortaria.R;
import br.com.dortaria.animations.WaveDrawable;

/**
 * Wraps an AlertDialog that cannot be cancelled and shows sync progress. Its views are looked up
 * once in the constructor.
 */
public final class DialogSincronizacao {

    //Iniciar sincronizacao FULL
    public static final int SINCRONIZACAO_FULL = 0;

    //Tipo de sincronizacao
    private final int TIPO_SINCRONIZACAO;

    private final Context context;

    private final View dialogView;
    private final AlertDialog alertDialog;

    private final WaveDrawable waveDrawableProduto;

    private ProgressBar pgbProgresso;

    private TextView txtProgressCount, txtProgressPercentage;

    private AppCompatImageView imgSyncProduto;

    private RelativeLayout rtlSincronizacaoFull;

    @SuppressLint("InflateParams")
    public DialogSincronizacao(Context context, int tipo){
        this.TIPO_SINCRONIZACAO = tipo;

        this.context = context;

        // Inflating needs context, and both the AlertDialog and the view lookups need this view,
        // so this order must hold.
        this.dialogView = getInflatedView();
        this.alertDialog = getAlertDialog();

        onFindDialogView();

        //Inicializando as ondas de animacao das imagens
        waveDrawableProduto = new WaveDrawable(getColor(R.color.colorIconAnimation), 45);

        // imgSyncProduto is only non-null after onFindDialogView above.
        imgSyncProduto.setBackgroundDrawable(waveDrawableProduto);

        progressSyncVisibility();
    }

    /**
     * Define a visibilidade da barra de progresso dependendo do tipo de sincronizacao
     */
    private void progressSyncVisibility() {

        // Other types leave rtlSincronizacaoFull at the visibility set in the layout.
        if(TIPO_SINCRONIZACAO == SINCRONIZACAO_FULL){

            rtlSincronizacaoFull.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Atualiza o progresso atual da sincronizacao
     * @param progressoAtual - O progresso atual da sincronizacao
     */
    public void updateCurrentProgress(int progressoAtual){
        // The texts read progress back from the bar, which clamps it to 0..max, so call
        // setTotalProgress first. With max 200, a call with 250 shows 200 of 200 and 100%.
        pgbProgresso.setProgress(progressoAtual);

        //Atualizando o textview com a porcetagem da sincronizacao
        txtProgressPercentage.setText(
                String.format(context.getString(R.string.dialog_sincronizacao_porcentagem), getPercentage(pgbProgresso.getProgress(), pgbProgresso.getMax())));

        //Atualizando a quantidade que ja foi sincronizado
        txtProgressCount.setText(
                String.format(context.getString(R.string.dialog_sincronizacao_quantidade), pgbProgresso.getProgress(), pgbProgresso.getMax()));

    }

    /**
     * Calcula a porcetagem realizada
     * @param atual - A quantidade atual sendo processada pela sincronizacao
     * @param limite - A quantidade total a processar
     * @return - A porcetagem da sincronizacao
     */
    private double getPercentage(double atual, double limite){
        // Equals atual / limite * 100. For 25 of 200: 100 - (175 / 200 * 100) = 12.5. With limite
        // 0 and atual 0 the result is NaN.
        return 100 - (((limite - atual)/limite) * 100);
    }

    /**
     * Define o limite total para atualizar a barra de progresso da sincronizacao
     * @param limiteTotal - O limite total
     */
    public void setTotalProgress(int limiteTotal){
        pgbProgresso.setMax(limiteTotal);
    }

    /**
     * Mostra o dialog da sincronizacao
     */
    public void show(){
        alertDialog.show();

        // Other types show the dialog without starting the wave animation.
        if(TIPO_SINCRONIZACAO == SINCRONIZACAO_FULL) {
            waveDrawableProduto.setWaveInterpolator(new BounceInterpolator());
            waveDrawableProduto.startAnimation();
        }

    }

    /**
     * Fecha o dialog da sincronizacao
     */
    public void dismiss(){
        alertDialog.dismiss();
    }

    private void onFindDialogView(){
        pgbProgresso = (ProgressBar) findDialogViewById(R.id.pgb_progresso);
        txtProgressCount = (TextView) findDialogViewById(R.id.txt_progress_count);
        txtProgressPercentage = (TextView) findDialogViewById(R.id.txt_progress_percentage);
        imgSyncProduto = (AppCompatImageView) findDialogViewById(R.id.img_sync_produto);
        rtlSincronizacaoFull = (RelativeLayout) findDialogViewById(R.id.rtl_sincronizacao_full);
    }

    private View findDialogViewById(@IdRes int id){
        return dialogView.findViewById(id);
    }

    @SuppressLint("InflateParams")
    private View getInflatedView() {
        // No parent is passed because the view is handed to the AlertDialog, which attaches it
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.dialog_sincronizacao, null);
    }

    private AlertDialog getAlertDialog() {
        // The back key and outside taps cannot close this dialog, so only dismiss() does.
        return new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create();
    }

    private int getColor(@ColorRes int _color){
        return ContextCompat.getColor(context, _color);
    }
}
