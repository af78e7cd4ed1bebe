/*
 * Runs shell commands through libsu's Shell, logging each command, its output and any failure. The
 * companion init sets the default builder before opening the shell, so that shell is built with
 * those settings.
 */
package com.dalvirel.baseframework.service

import com.topjohnwu.superuser.Shell


class SuServiceImpl : SuService {

    companion object {
        fun init() {
            Shell.enableVerboseLogging = true
            Shell.setDefaultBuilder(Shell.Builder.create()
                .setFlags(8)
                .setTimeout(10)
            )

            Shell.getShell() // preload shell
        }
    }



    override fun run(command: String): Shell.Result {
        log.debug { "Executing shell command: $command"}
        val res = Shell.cmd(command).exec()

        if (res.out.isNotEmpty()) log.trace {"Command output:" + res.out.joinToString("\n") }
        // A failure is only logged; the result is still returned, so callers must check isSuccess
        // themselves.
        if (!res.isSuccess) log.error { "Command failed with code ${res.code}: " + res.err.joinToString("\n") }
        return res
    }

    override fun run(commands: List<String>): Shell.Result {
        // Blank entries are dropped and the rest are chained with &&, so the shell stops at the
        // first failing command: ["a", " ", "b"] runs "a && b".
        return run(commands.filterNot { it.isBlank() }.joinToString(" && "))
    }
}
