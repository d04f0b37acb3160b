/*
 * Pairs a token string with an expiry time that starts 86400 seconds, one day, after construction;
 * renew and setExpiresIn recompute that time from now.
 */
package net.oblerex;

import java.util.Date;

import codec.binary.DateUtil;

class ExpiringToken {

    private String token;

    public String getToken()
    {
        return token;
    }

    private Date expiry = new Date();

    public boolean isExpired()
    {
        // Uses a strict comparison, so the token still counts as valid at exactly its expiry tick.
        return DateUtil.toTicks(DateUtil.currentDate()) > DateUtil.toTicks(expiry);
    }

    public int remainingSeconds()
    {
        // Divides the tick difference by 10,000,000 and truncates, so the result goes negative
        // once the token has expired.
        return (int)((DateUtil.toTicks(expiry) - DateUtil.toTicks(DateUtil.currentDate()))/10000000l);
    }

    private void setToken(String token)
    {
        this.token = token;
    }

    public void setExpiresIn(int seconds)
    {
        expiry = DateUtil.addSeconds(DateUtil.currentDate(), seconds);
    }
    
    public void renew()
    {
    	setExpiresIn(86400);
    }

    @Override
    public String toString()
    {
        return getToken();
    }

    public ExpiringToken(String token)
    {
        setToken(token);
        renew();
    }
    
}
