/*
 * Runs one shell command or a list of them through the superuser Shell, returning the Shell
 * result.
 */
package com.dalvirel.baseframework.service

import com.topjohnwu.superuser.Shell

interface SuService {
    fun run(command: String): Shell.Result
    fun run(commands: List<String>): Shell.Result
}
