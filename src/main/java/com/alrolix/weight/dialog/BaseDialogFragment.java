package com.alrolix.weight.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框 Fragment 基类
 */
public class BaseDialogFragment extends DialogFragment {
}
