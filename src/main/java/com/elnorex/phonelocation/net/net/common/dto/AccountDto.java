/*
 * Gson writes the three fields by name into the JSON body and, by its default, leaves null fields
 * out, so an unset smsCode is simply absent.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Login, register (smsCode when the server asks for one) and SMS code requests.
 */
public class AccountDto extends BaseDto {
    private String userName;
    private String password;
    private String smsCode;

    public String getUserName() {
        return userName;
    }

    /**
     * Setters return this, so a dto can be built in one expression.
     */
    public AccountDto setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AccountDto setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public AccountDto setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }
}
