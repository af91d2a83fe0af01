/*
 * Callback for the cost a user taps in the proposal detail list.
 */
package com.dalbetro.fourguest2.interfaces

import com.dalbetro.fourguest2.models.Cost

interface CostListener {
    fun onCostSelected(cost: Cost)
}
