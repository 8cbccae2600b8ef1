/*
 * Carries the two verification values that PDRegisterRequest.RegistByDevice sends; both start as
 * empty strings rather than null.
 */
package com.obvanix.pd.bean;

public class PDRegistRequestBean {

    private String vertifyTicket = "";
    private String vertifyRand = "";

    public String getVertifyTicket() {
        return vertifyTicket;
    }

    public void setVertifyTicket(String vertifyTicket) {
        this.vertifyTicket = vertifyTicket;
    }

    public String getVertifyRand() {
        return vertifyRand;
    }

    public void setVertifyRand(String vertifyRand) {
        this.vertifyRand = vertifyRand;
    }
}
