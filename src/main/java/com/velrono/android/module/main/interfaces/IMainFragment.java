package com.velrono.android.module.main.interfaces;

/**
 * Marks the fragment of the main (home) tab. The main activity shows the main entrance and quick
 * search popups only while such a fragment is selected.
 */
public interface IMainFragment {
}
