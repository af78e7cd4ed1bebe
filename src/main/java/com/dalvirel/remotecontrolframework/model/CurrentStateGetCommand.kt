/*
 * Current-state request; serializes to the two bytes 15 10 with no payload.
 */
package com.dalvirel.remotecontrolframework.model

class CurrentStateGetCommand : GenericCommand(CommandConstant.Main.CurrentState, CommandConstant.Action.CurrentStateGet)
