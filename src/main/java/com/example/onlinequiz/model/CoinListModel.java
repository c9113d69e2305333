/*
 * Wraps the per-day video counters that Constant stores and ActivityCoin reads and updates.
 */
package com.example.onlinequiz.model;

import java.util.ArrayList;
import java.util.List;

public class CoinListModel {
    public CoinListModel(){
        this.coinModels = new ArrayList<>();
    }
    public List<CoinModel> coinModels;

}
