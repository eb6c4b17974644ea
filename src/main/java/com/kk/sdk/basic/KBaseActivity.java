package com.kk.sdk.basic;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the SDK's activities: fragments are loaded with loadRootFragment, and the back key goes
 * through onBackPressedSupport.
 */
public class KBaseActivity extends SupportActivity {
}
