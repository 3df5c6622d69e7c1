/*
 * Activity that takes all its behaviour from MainProtocolActivity and adds no members of its own.
 */
package com.wellero.android.trueagent.page.base;

import com.wellero.android.trueagent.page.main.MainProtocolActivity;

public class CameraProtocolActivity extends MainProtocolActivity  {
}
