/*
 * Single-method callback that receives one boolean flag named home.
 */
package app.catalog;

public interface ToggleListener {

    void onToggle(boolean home);
}
