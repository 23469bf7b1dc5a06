/*
 * Turns five CSR score totals into a single overall CSR score.
 */
package co.syvavel.csr;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.VisibleForTesting;

public class CsrFormViewModel extends ViewModel {


    @VisibleForTesting
    public int calculateTotalCsr(float totalIntegrity, float totalIncome, float totalDoingGood,
                                 float totalCommunity, float totalEnvironmental){
        float total = totalIntegrity + totalIncome + totalDoingGood + totalCommunity + totalEnvironmental;
         // Sums the five scores, rounds to the nearest int, then multiplies by 4: 1.5 + 2 + 3 + 4
         // + 5.25 = 15.75, which rounds to 16, giving 64.
         return (Math.round(total))*4;
    }
}
