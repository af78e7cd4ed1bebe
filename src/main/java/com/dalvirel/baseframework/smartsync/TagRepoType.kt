/*
 * Enum entries act as Koin qualifiers, each holding the TagApi call that loads its tags as an
 * Outcome.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.TagApi
import org.koin.core.qualifier.Qualifier

enum class TagRepoType(
    val apiCall: suspend (TagApi) -> Outcome<List<Tag>>
) : Qualifier {
    Person({ it.getAvailablePersonTags().outcome() }),
    Evaluation({ it.getAvailableEvaluationTags().outcome() });

    /**
     * Returns the entry name, so renaming an entry changes its qualifier key.
     */
    override val value: String
        get() = name
}
