package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class Tag (
    override val id: Long,
    val label: String? = null,
    val children: List<Tag> = emptyList()
): Identifiable {

    /**
     * Returns a flattened list of labels from nested children structure.
     * Only traverses the first child at each level.
     */
    val pathLabels: List<String>
        get() = generateSequence(this) { it.children.firstOrNull() }
            .mapNotNull { it.label }
            .toList()

    companion object {
        // Follows only the first child at each level, matching pathLabels.
        fun getMostNestedTag(tag: Tag): Tag {
            var current = tag
            while (current.children.isNotEmpty()) {
                current = current.children.first()
            }
            return current
        }

        // Produces one single-branch copy per leaf, keeping parent ids and labels; for A with
        // children B(C, D) and E it returns A>B>C, A>B>D, A>E.
        fun splitCategories(category: Tag): List<Tag> {
            val result = mutableListOf<Tag>()

            // If no children, return this category as a single item list
            if (category.children.isEmpty()) {
                result.add(category)
                return result
            }

            // For each child, recursively process it
            category.children.forEach { child ->
                val childCategories = splitCategories(child)

                // Create a new category with the current parent and one leaf path
                childCategories.forEach { leafPath ->
                    result.add(Tag(
                        id = category.id,
                        label = category.label,
                        children = listOf(leafPath)
                    ))
                }
            }

            return result
        }

        fun setupNestedStructure(tagsSelected: List<Tag>): Tag {
            var nested: Tag? = null

            // Built from the last tag backwards so the first tag becomes the root; any children
            // the input tags had are replaced.
            for (tag in tagsSelected.reversed()) {
                nested = tag.copy(children = if (nested == null) emptyList() else listOf(nested))
            }

            // An empty list leaves nested null, so this throws IllegalArgumentException.
            return requireNotNull(nested) { "tagsSelected must not be empty" }
        }

        /**
         * Finds the path from root to a tag with the given id.
         * Returns the tags along the path, each without its children, or null if the id is not found.
         */
        fun findPathToLeaf(tags: List<Tag>, targetId: Long): List<Tag>? {
            // Depth-first in list order, so with duplicate ids the first match found wins; the
            // path is ordered root first.
            for (tag in tags) {
                if (tag.id == targetId) {
                    // Found it - return this tag without its children
                    return listOf(tag.copy(children = emptyList()))
                }

                // Recursively search in children
                val pathFromChild = findPathToLeaf(tag.children, targetId)
                if (pathFromChild != null) {
                    // Found it in children - prepend this tag without its children
                    return listOf(tag.copy(children = emptyList())) + pathFromChild
                }
            }
            return null
        }
    }
}
