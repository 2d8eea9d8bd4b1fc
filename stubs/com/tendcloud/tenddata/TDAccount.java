// Stand-in for TalkingData's TDAccount: the account types TCAgent.onLogin reports.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        REGISTERED, WEIXIN
    }
}
