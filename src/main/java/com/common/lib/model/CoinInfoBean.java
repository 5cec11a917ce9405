package com.common.lib.model;

/**
 * Reply of PlatformCoin/getCoinInfo: status 1 = can pay with coins, 2 = guide the user to buy coins.
 */
public class CoinInfoBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
