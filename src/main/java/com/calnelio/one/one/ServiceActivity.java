package com.calnelio.one.one;

import com.calnelio.one.navigation.FindSecretActivity;

/**
 * The customer service screen: FindSecretActivity's service QR code, under the name the settings
 * and report screens open.
 */
public class ServiceActivity extends FindSecretActivity {
}
