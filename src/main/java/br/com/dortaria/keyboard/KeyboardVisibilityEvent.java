package br.com.dortaria.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Avisa quando o teclado virtual abre ou fecha: a janela visível fica mais baixa que a tela.
 */
public final class KeyboardVisibilityEvent {

    private KeyboardVisibilityEvent() {
    }

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visivel = new Rect();
            private boolean aberto;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visivel);
                int altura = root.getRootView().getHeight();
                // O teclado ocupa mais de um quarto da tela quando está aberto.
                boolean isOpen = altura - visivel.height() > altura / 4;
                if (isOpen != aberto) {
                    aberto = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
