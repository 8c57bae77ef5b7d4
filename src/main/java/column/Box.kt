/*
 * Renders a Compose Box from a map-based component description. The "children" and
 * "contentAlignment" entries are read first, and a value written as "{key}" is looked up in the
 * map's "variables" entry. Both values then pass through ValueConverter. The alignment name
 * becomes a Compose Alignment, the modifier is built by ModifierResolver with two remembered
 * scroll states, and each child map goes to ChildRenderer.
 */
package column

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import variable.VariableResolver

@Composable
public fun Box(componentMap: Map<String, Any>, modifier: Modifier = Modifier) {
    // A missing "children" key defaults to an empty list, while a key present with a null value
    // stays null and later falls back to an empty list.
    val childrenValue: Any? = runCatching { componentMap["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull()
        .let { it ?: if (componentMap.containsKey("children")) null else emptyList<Any>() }
    childrenValue.let { value ->
        // A value written as "{key}" is looked up in the component's variables
        val childList = if (value is String && value.startsWith("{") && value.endsWith("}")) {
            // Strips the braces, so "{items}" becomes the key "items".
            val key = value.substring(1, value.lastIndex)
            // Keys beginning with "#" go to ValueConverter.resolveReference, and all others go to
            // VariableResolver with an empty map if no variables exist.
            val resolved = if (key.startsWith("#")) {
                ValueConverter.resolveReference(componentMap["variables"] as Map<String, Any?>, key)
            } else {
                VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
            }
            // A resolved value that is not a list yields no children rather than an error.
            resolved as? List<Map<String, Any>> ?: emptyList()
        } else {
            value as? List<Map<String, Any>> ?: emptyList()
        }
        // The third argument is always false, because "children" does not start with "gradient".
        ValueConverter.convert(
            childList, componentMap,
            "children".startsWith("gradient")
        ) as List<Map<String, Any>>
    }.let { children ->
        val contentAlignmentValue: Any? = runCatching { componentMap["contentAlignment"] }
            .onFailure { println("Error: ${it.message} - contentAlignment") }
            .getOrNull()
            .let { it ?: if (componentMap.containsKey("contentAlignment")) null else "Center" }
        contentAlignmentValue.let { value ->
            val alignmentName = if (value is String && value.startsWith("{") && value.endsWith("}")) {
                val key = value.substring(1, value.lastIndex)
                val resolved = if (key.startsWith("#")) {
                    ValueConverter.resolveReference(componentMap["variables"] as Map<String, Any?>, key)
                } else {
                    VariableResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
                }
                resolved as? String ?: "Center"
            } else {
                // A missing or non-string value becomes "Center", and any name outside the nine
                // below also maps to Alignment.Center.
                value as? String ?: "Center"
            }
            ValueConverter.convert(
                alignmentName, componentMap,
                "contentAlignment".startsWith("gradient")
            ) as String
        }.let { contentAlignment ->
            val nativeContentAlignment: Alignment = when (contentAlignment) {
                "TopStart" -> Alignment.TopStart
                "TopCenter" -> Alignment.TopCenter
                "TopEnd" -> Alignment.TopEnd
                "CenterStart" -> Alignment.CenterStart
                "Center" -> Alignment.Center
                "CenterEnd" -> Alignment.CenterEnd
                "BottomStart" -> Alignment.BottomStart
                "BottomCenter" -> Alignment.BottomCenter
                "BottomEnd" -> Alignment.BottomEnd
                else -> Alignment.Center
            }
            // Both scroll states are remembered across recompositions and handed to applyScroll as
            // lambdas.
            val hScroll = rememberScrollState()
            val vScroll = rememberScrollState()
            // Map-driven modifiers are resolved first, and scrolling is layered onto that result.
            val resolvedModifier = ModifierResolver.resolve(modifier, componentMap)
            val boxModifier = ModifierResolver.applyScroll(
                resolvedModifier, componentMap,
                { hScroll },
                { vScroll }
            )

            Box(
                contentAlignment = nativeContentAlignment,
                modifier = boxModifier
            ) {
                // Children render in list order, so in a Box later entries draw above earlier
                // ones.
                children.forEach {
                    ChildRenderer.render(it)
                }
            }
        }
    }
}
