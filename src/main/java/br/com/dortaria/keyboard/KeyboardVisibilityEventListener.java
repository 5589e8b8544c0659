/*
 * Receives true when the keyboard opens and false when it closes.
 */
package br.com.dortaria.keyboard;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
