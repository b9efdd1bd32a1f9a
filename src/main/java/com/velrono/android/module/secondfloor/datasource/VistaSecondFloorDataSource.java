package com.velrono.android.module.secondfloor.datasource;

/**
 * The second floor of the vista main page. The server sends the second floor only with the main
 * page layout, so the vista page takes the same second floor; its notice record is kept apart.
 */
public class VistaSecondFloorDataSource extends BrickSecondFloorDataSource {

    public static final String VISTA = "vista";

    @Override
    public String getSource() {
        return VISTA;
    }
}
