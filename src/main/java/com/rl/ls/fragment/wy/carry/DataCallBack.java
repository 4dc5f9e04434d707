/*
 * Lets one component hand a Bundle of values to another through setData.
 */
package com.rl.ls.fragment.wy.carry;

import android.os.Bundle;

public interface DataCallBack {

	public void setData(Bundle bundle);

}
