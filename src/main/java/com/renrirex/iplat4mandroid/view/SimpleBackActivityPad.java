/*
 * Reuses SimpleBackActivity unchanged under a separate activity class.
 */
package com.renrirex.iplat4mandroid.view;

public class SimpleBackActivityPad extends SimpleBackActivity {
}
