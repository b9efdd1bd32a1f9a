package com.velrono.android.basicarc.dlview.eventprocessor;

public class EventProcessorHelper {
}
