/*
 * Gives each RecordState constant a small case number looked up by its ordinal, so
 * array[state.ordinal()] yields an int from 1 to 8 that a switch can branch on. There are two
 * tables with different orders, both sized to RecordState.values().length and filled once in the
 * static initializer. A constant not listed here keeps the value 0 in both.
 */
package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.record.model.RecordState;

public final class RecordStateSwitchMap {
    /**
     * In this order READY is 1, RECORDING 2, FINISH_RECORD 3, FINISH_PLAY 4, PLAY 5, PAUSE 6,
     * UPLOADED 7 and FINISH_AUDIT 8.
     */
    public static final int[] $SwitchMap$com$zenlemex$chatapp$record$model$RecordState = new int[RecordState.values().length];
    /**
     * This final field is assigned in the static block. Its order places PLAY 4, PAUSE 5 and
     * FINISH_PLAY 6, so the same state can map to different numbers in the two tables. For
     * example, PLAY is 5 in the first table and 4 here.
     */
    public static final int[] $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$;

    static {
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.READY.ordinal()] = 1;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.RECORDING.ordinal()] = 2;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.FINISH_RECORD.ordinal()] = 3;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.FINISH_PLAY.ordinal()] = 4;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.PLAY.ordinal()] = 5;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.PAUSE.ordinal()] = 6;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.UPLOADED.ordinal()] = 7;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState[RecordState.FINISH_AUDIT.ordinal()] = 8;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$ = new int[RecordState.values().length];
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.READY.ordinal()] = 1;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.RECORDING.ordinal()] = 2;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.FINISH_RECORD.ordinal()] = 3;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.PLAY.ordinal()] = 4;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.PAUSE.ordinal()] = 5;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.FINISH_PLAY.ordinal()] = 6;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.UPLOADED.ordinal()] = 7;
        $SwitchMap$com$zenlemex$chatapp$record$model$RecordState$[RecordState.FINISH_AUDIT.ordinal()] = 8;
    }
}
