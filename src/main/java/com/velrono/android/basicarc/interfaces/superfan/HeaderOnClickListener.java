package com.velrono.android.basicarc.interfaces.superfan;

public class HeaderOnClickListener {
}
