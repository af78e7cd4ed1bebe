/*
 * Byte codes of the remote-control wire protocol, where each message starts with a Main byte
 * naming the command family and an Action byte naming the operation within it. Action values
 * repeat across families; 0x10, for example, is training-task enter, joystick enter, next-task
 * confirm, current-state get and a game index all at once. An Action byte therefore only has
 * meaning when read together with its Main byte. The command classes in this package build their
 * two-byte headers from these constants.
 */
package com.dalvirel.remotecontrolframework.model

object CommandConstant {
    object Main {
        /**
         * Sent with Action.Zero, so a ping serializes to the two bytes 00 00.
         */
        const val Ping: Byte = 0x00

        const val TouchInput: Byte = 0x01

        const val GameMenu: Byte = 0x02
        const val GameScore: Byte = 0x03
        const val GameStart: Byte = 0x04
        const val GameEnd: Byte = 0x05
        const val GameParam: Byte = 0x06

        const val EvaluationAppMainMenu: Byte = 0x10
        const val EvaluationAppTrainingTask: Byte = 0x11
        const val EvaluationAppJoystick: Byte = 0x12
        const val EvaluationAppNextTask: Byte = 0x13
        const val EvaluationAppRemoteSend: Byte = 0x14

        const val MOT3DAppMainMenu: Byte = 0x16

        /**
         * CurrentState (0x15) sits between EvaluationAppRemoteSend (0x14) and MOT3DAppMainMenu
         * (0x16), so a new Main code must be checked against the whole list to keep every family
         * value distinct.
         */
        const val CurrentState: Byte = 0x15

        /**
         * Handshake is followed by a role byte, HandshakeStation or HandshakeRemote, in place of
         * an ordinary action.
         */
        const val Handshake: Byte = 0x17
    }

    object Action {
        // TouchInput action
        const val SwipeUp: Byte = 0x01
        const val SwipeDown: Byte = 0x02
        const val SwipeLeft: Byte = 0x03
        const val SwipeRight: Byte = 0x04
        /**
         * TapUp shares 0x05 with GameMenuResume; the two are told apart only by their Main byte,
         * TouchInput versus GameMenu.
         */
        const val TapUp: Byte = 0x05
        /**
         * Filler action for messages that carry no operation, as in the ping message.
         */
        const val Zero: Byte = 0x00

        // Game menu action
        const val GameMenuResume: Byte = 0x05
        const val GameMenuRestart: Byte = 0x06
        const val GameMenuMain: Byte = 0x07
        // Game start action
        const val GameStart: Byte = 0x08
        // Game score action
        const val GameScoreSaveAndExit: Byte = 0x09
        const val GameScoreSaveAndRetry: Byte = 0x0A
        const val GameScoreDiscardAndExit: Byte = 0x0B
        const val GameScoreDiscardAndRetry: Byte = 0x0C
        // Game pause / exit action
        const val GamePause: Byte = 0x0D
        const val GameMenuExit: Byte = 0x0E

        // Evaluation App Main Menu action
        const val EvaluationAppTrainingTaskEnter: Byte = 0x10
        const val EvaluationAppTrainingTaskExit: Byte = 0x11

        // Evaluation App Joystick action
        const val EvaluationAppJoystickEnter: Byte = 0x10
        const val EvaluationAppJoystickExit: Byte = 0x11
        const val EvaluationAppJoystickSwipeUp:Byte = 0x12
        const val EvaluationAppJoystickSwipeUpDouble:Byte = 0x13
        const val EvaluationAppJoystickSwipeDown:Byte = 0x14
        const val EvaluationAppJoystickSwipeDownDouble:Byte = 0x15
        const val EvaluationAppJoystickSwipeLeft:Byte = 0x16
        const val EvaluationAppJoystickSwipeLeftDouble:Byte = 0x17
        const val EvaluationAppJoystickSwipeRight:Byte = 0x18
        const val EvaluationAppJoystickSwipeRightDouble:Byte = 0x19

        /**
         * SingleTap is 0x21 and DoubleTap is 0x20, so assigning values by the order of the names
         * would swap them.
         */
        const val EvaluationAppJoystickSingleTap:Byte = 0x21
        const val EvaluationAppJoystickDoubleTap:Byte = 0x20
        const val EvaluationAppJoystickLongPress:Byte = 0x22

        /**
         * Skip controls use their own 0x50–0x52 range inside the joystick actions, clear of the
         * 0x10–0x22 gesture codes.
         */
        const val EvaluationAppJoystickSkipEnable: Byte = 0x50;
        const val EvaluationAppJoystickSkipDisable: Byte = 0x51;
        const val EvaluationAppJoystickSkipExecute: Byte = 0x52;

        // Evaluation App Next Task action
        const val EvaluationAppNextTaskConfirm: Byte = 0x10

        // Evaluation App Training Task command action
        const val EvaluationAppTrainingTaskCommandRestart : Byte = 0x12
        const val EvaluationAppTrainingTaskCommandExit    : Byte = 0x13

        // Evaluation App Remote Get State
        const val CurrentStateGet: Byte = 0x10
        const val CurrentStateReturn: Byte = 0x11

        // Handshake
        const val HandshakeStation:Byte = 0x01;
        const val HandshakeRemote:Byte = 0x02;

        // Remote Send 远控发送
        const val EvaluationAppRemoteSendNearFarAction:Byte = 0x20;

        // 远控游戏 GameIndex 远控游戏代号
        const val GameIndexEHC:Byte = 0x10;
        const val GameIndexGNG:Byte = 0x20;
        const val GameIndexPT:Byte = 0x40;
        const val GameIndexDV:Byte = 0x30;
        const val GameIndexSPA:Byte = 0x76;
        const val GameIndexSPM:Byte = 0x74;
        const val GameIndexSPS:Byte = 0x75;
        const val GameIndexMOT:Byte = 0x50;
        const val GameIndexNFS:Byte = 0x70;
        const val GameIndexRI:Byte = 0x73;
        const val GameIndexDP:Byte = 0x60;
        // 远控保留指令
        const val GameIndexReserved3 = 0x79.toByte()
        // NFS 游戏指令 GameIndex 远控游戏内指令代号
        const val GameNFSClear:Byte = 0x71;
        const val GameNFSSymbols:Byte = 0x72;


        // 3DMOT GameIndex 远控3DMOT游戏内指令代号

        const val MOT3DSceneInit:Byte = 0x10;
        const val MOT3DPhaseChange:Byte = 0x11;
        const val MOT3DSelectionSync:Byte = 0x12;
        const val MOT3DSessionEnd:Byte = 0x13;
        const val MOT3DAnaglyphSync:Byte = 0x14;



    }
}
