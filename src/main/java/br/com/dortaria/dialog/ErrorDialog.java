package br.com.dortaria.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Like MensagemDialog, but createDialog builds and keeps the AlertDialog and returns it: callers
 * show it and then call disableButton.
 */
public class ErrorDialog {

    private final AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private String positiveBtn, negativeBtn, neutralBtn;
    private OnTripleOptionListener onTripleOptionListener;

    public ErrorDialog(Context context, String mensagem) {
        this.dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Atenção!");
        dialogBuilder.setMessage(mensagem);
    }

    /**
     * Definindo o titulo dos botoes do dialog
     */
    public void setTripleButtonMessage(String positiveBtn, String negativeBtn, String neutralBtn) {
        this.positiveBtn = positiveBtn;
        this.negativeBtn = negativeBtn;
        this.neutralBtn = neutralBtn;
    }

    public void setOnTripleOptionListener(OnTripleOptionListener _tripleOptionListener) {
        this.onTripleOptionListener = _tripleOptionListener;
    }

    /**
     * Esconde um botao do dialog; so depois de show()
     * @param whichButton - AlertDialog.BUTTON_*
     */
    public void disableButton(int whichButton) {
        dialog.getButton(whichButton).setVisibility(View.GONE);
    }

    //Cria e guarda o AlertDialog a partir de todos os parametros setados
    public AlertDialog createDialog() {
        dialogBuilder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (onTripleOptionListener != null) {
                    onTripleOptionListener.onPositiveButtonClick(dialog);
                }
            }
        })
                .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onTripleOptionListener != null) {
                            onTripleOptionListener.onNegativeButtonClick();
                        }
                    }
                })
                .setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (onTripleOptionListener != null) {
                            onTripleOptionListener.onNeutralButtonClick();
                        }
                    }
                });
        dialog = dialogBuilder.create();
        return dialog;
    }

    /**
     * Interface para associar as ações ao Dialog
     */
    public interface OnTripleOptionListener {
        void onPositiveButtonClick(AlertDialog alertDialog);

        void onNegativeButtonClick();

        void onNeutralButtonClick();
    }
}
