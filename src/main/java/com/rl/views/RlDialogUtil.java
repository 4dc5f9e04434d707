package com.rl.views;

import com.ui.views.DialogUtil;

/**
 * The mall's name for the framework's prompt dialogs.
 */
public class RlDialogUtil extends DialogUtil {
}
