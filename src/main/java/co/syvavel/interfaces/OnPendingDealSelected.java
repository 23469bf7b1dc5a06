/*
 * Callback that passes the chosen pending Deal to its listener.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.Deal;

public interface OnPendingDealSelected {
    public void onPendingDealSelected(Deal deal);
}
