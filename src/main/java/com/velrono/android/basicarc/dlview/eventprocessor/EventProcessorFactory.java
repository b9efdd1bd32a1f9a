/*
 * Maps an integer event code to a newly created EventProcessor, so each call returns its own
 * instance. Codes 8 to 11 all produce a SwipeEventProcessor and differ only in the direction
 * argument passed to it. Every code without a case falls to the default branch and gets a
 * NullEventProcessor, including 3, 6, 7, negatives and anything above 16.
 */
package com.velrono.android.basicarc.dlview.eventprocessor;

public class EventProcessorFactory {

    public static EventProcessor create(int event) {
        EventProcessor processor;
        switch (event) {
            case 0:
                processor = new ClickEventProcessor();
                break;
            case 1:
                processor = new CountDownStartFinishEventProcessor();
                break;
            case 2:
                processor = new CountDownEndFinishEventProcessor();
                break;
            case 4:
                processor = new LongPressEventProcessor();
                break;
            case 5:
                processor = new DisplayEventProcessor();
                break;
            // Codes 8, 9, 10 and 11 become swipe types 1 to 4, which SwipeEventProcessor names
            // left, up, right and down.
            case 8:
                processor = new SwipeEventProcessor(1);
                break;
            case 9:
                processor = new SwipeEventProcessor(2);
                break;
            case 10:
                processor = new SwipeEventProcessor(3);
                break;
            case 11:
                processor = new SwipeEventProcessor(4);
                break;
            case 12:
                processor = new DoubleClickEventProcessor();
                break;
            case 13:
                processor = new SubmitEventProcessor();
                break;
            case 14:
                processor = new IMEActionEventProcessor();
                break;
            case 15:
                processor = new FormInvalidEventProcessor();
                break;
            case 16:
                processor = new TextChangeEventProcessor();
                break;
            default:
                processor = new NullEventProcessor();
                break;
        }
        return processor;
    }
}
