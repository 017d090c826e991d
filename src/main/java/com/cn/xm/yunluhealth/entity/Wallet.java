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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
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

        public void setPrice(String price) {
            this.price = price;
        }

        public String getFree_price() {
            return free_price;
        }

        public void setFree_price(String free_price) {
            this.free_price = free_price;
        }
    }
}
