package com.sdk.login;

/**
 * The login screen in bind mode. The starters pass "bindPoPLogin" = "1", which
 * LoginDialogActivity reads from its intent; nothing else differs.
 */
public final class BindAccountActivity extends LoginDialogActivity {
}
