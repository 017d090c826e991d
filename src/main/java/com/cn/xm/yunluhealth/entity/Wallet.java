package com.cn.xm.yunluhealth.entity;

/**
 * Wallet response (get_purse): int status (1 ok) and the balance in result.
 */
public class Wallet {
    private int status;
    private String info;
    private Result result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Balance: price is what can be spent, free_price what is frozen; both in yuan, as text.
     */
    public static class Result {
        private String price;
        private String free_price;

        public String getPrice() {
            return price;
        }

        public String getFree_price() {
            return free_price;
        }
    }
}
