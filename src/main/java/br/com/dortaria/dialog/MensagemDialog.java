package br.com.dortaria.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Set texts and listener, call createDialog, then show. The AlertDialog only exists after show().
 */
public class MensagemDialog {

    private final AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    /**
     * Read when createDialog runs, so setTripleButtonMessage must be called before it.
     */
    private String positiveBtn, negativeBtn, neutralBtn;

    /**
     * Read at click time, so it may be set before or after createDialog. When null, a click only
     * closes the dialog.
     */
    private OnTripleOptionListener onTripleOptionListener;

    public MensagemDialog(Context context, String mensagem) {
        //Instanciando um novo AlertDialog.Builder com o Context atual
        this.dialogBuilder = new AlertDialog.Builder(context);

        //Definindo o titulo e a mensagem do Dialog
        dialogBuilder.setTitle("Atenção!");
        dialogBuilder.setMessage(mensagem);
    }

    /**
     * Seta uma nova View para o Dialog
     * @param view - A view a ser usada no Dialog
     */
    public void setView(View view){
        dialogBuilder.setView(view);
    }

    /**
     * Definindo o titulo dos botoes do dialog
     * @param positiveBtn - Texto do botao positivo
     * @param negativeBtn - Texto do botao negativo
     * @param neutralBtn - Texto do botao neutro
     */
    public void setTripleButtonMessage(String positiveBtn, String negativeBtn, String neutralBtn){
        //Salvando os titulos dos botoes
        this.positiveBtn = positiveBtn;
        this.negativeBtn = negativeBtn;
        this.neutralBtn = neutralBtn;
    }

    /**
     * Associa uma ação aos botoes do dialog
     * @param _tripleOptionListener - A interface implementada para chamar as acoes do dialog
     */
    public void setOnTripleOptionListener(OnTripleOptionListener _tripleOptionListener){
        this.onTripleOptionListener = _tripleOptionListener;

    }

    /**
     * Desabilita um botao especifico de um dialog
     * @param whichButton - AlertDialog.BUTTON_*
     */
    public void disableButton(int whichButton){
        // dialog is null until show(), so call this only afterwards. The button is hidden (GONE),
        // not just disabled.
        dialog.getButton(whichButton).setVisibility(View.GONE);
    }

    //Cria um AlertDialog a partir de todos os parametros setados
    public MensagemDialog createDialog(){
        //Definindo os botoes do dialog
        dialogBuilder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(onTripleOptionListener != null){
                    // Passes the AlertDialog built in show(), not the DialogInterface argument.
                    onTripleOptionListener.onPositiveButtonClick(MensagemDialog.this.dialog);
                }
            }
        })
                .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(onTripleOptionListener != null){
                            onTripleOptionListener.onNegativeButtonClick();
                        }
                    }
                })
                .setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(onTripleOptionListener != null){
                            onTripleOptionListener.onNeutralButtonClick();
                        }
                    }
                });

        //Retornando o objeto completo
        return this;
    }

    public void show(){
        // Each call builds a new AlertDialog from the builder and replaces the stored one, which
        // disableButton and the positive callback use.
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Interface para associar as ações ao Dialog
     */
    public interface OnTripleOptionListener{
        //Acao para o botao positivo
        void onPositiveButtonClick(AlertDialog alertDialog);
        //Acao para o botao negativo
        void onNegativeButtonClick();
        //Ação para o botao neutro
        void onNeutralButtonClick();

    }
}
