package com.raldelor.store.app;

import com.android.app.page.BaseFragment;

/**
 * Base of every fragment of the app.
 */
public abstract class BaseFgt extends BaseFragment {
}
