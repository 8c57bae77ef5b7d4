/*
 * Renders a Compose Row from a component map that describes it as data. Each of the three
 * properties children, horizontalArrangement and verticalAlignment goes through the same steps. It
 * is read from the map, gets a default when its key is absent, and is resolved through the map's
 * "variables" when written in braces. It is then passed through convertValue. The resulting
 * strings select Compose Arrangement and Alignment values, and each child map is drawn by
 * ChildRenderer inside the Row, with its scope shared through LocalRowScope.
 */
package column

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import utils.resolveVariable

@Composable
fun Row(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    val childrenResult = runCatching { componentMap["children"] }
    childrenResult.exceptionOrNull()?.let { println("Error: ${it.message} - children") }
    // The default applies only when the key is absent; a key present with a null value stays null
    // here and becomes an empty list further down.
    val childrenValue = childrenResult.getOrNull()
        ?: if (!componentMap.containsKey("children")) emptyList<Map<String, Any?>>() else null
    // A value written as "{key}" is looked up in the component's variables
    val children = if (childrenValue is String && childrenValue.startsWith("{") && childrenValue.endsWith("}")) {
        // For example, "{items}" gives the key "items", while "{#items}" gives "#items", which is
        // sent to resolveReference instead of resolveVariable.
        val key = childrenValue.substring(1, childrenValue.lastIndex)
        val resolved = if (key.startsWith("#")) {
            resolveReference(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        // A resolved value that is not a list yields no children.
        resolved as? List<Map<String, Any?>> ?: emptyList()
    } else {
        childrenValue as? List<Map<String, Any?>> ?: emptyList()
    }

    // The third argument evaluates to false, since "children" does not start with "gradient".
    val convertedChildren = convertValue(children, componentMap, "children".startsWith("gradient")) as List<Map<String, Any>>

    val horizontalResult = runCatching { componentMap["horizontalArrangement"] }
    horizontalResult.exceptionOrNull()?.let { println("Error: ${it.message} - horizontalArrangement") }
    val horizontalValue = horizontalResult.getOrNull()
        ?: if (!componentMap.containsKey("horizontalArrangement")) "Start" else null
    val horizontalArrangementResolved = if (horizontalValue is String && horizontalValue.startsWith("{") && horizontalValue.endsWith("}")) {
        val key = horizontalValue.substring(1, horizontalValue.lastIndex)
        val resolved = if (key.startsWith("#")) {
            resolveReference(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        // Any resolved value that is not a string, including null, falls back to "Start".
        resolved as? String ?: "Start"
    } else {
        horizontalValue as? String ?: "Start"
    }
    val horizontalArrangement = convertValue(horizontalArrangementResolved, componentMap, "horizontalArrangement".startsWith("gradient")) as String

    val verticalResult = runCatching { componentMap["verticalAlignment"] }
    verticalResult.exceptionOrNull()?.let { println("Error: ${it.message} - verticalAlignment") }
    val verticalValue = verticalResult.getOrNull()
        ?: if (!componentMap.containsKey("verticalAlignment")) "Top" else null
    val verticalAlignmentResolved = if (verticalValue is String && verticalValue.startsWith("{") && verticalValue.endsWith("}")) {
        val key = verticalValue.substring(1, verticalValue.lastIndex)
        val resolved = if (key.startsWith("#")) {
            resolveReference(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
        resolved as? String ?: "Top"
    } else {
        verticalValue as? String ?: "Top"
    }
    val verticalAlignment = convertValue(verticalAlignmentResolved, componentMap, "verticalAlignment".startsWith("gradient")) as String

    // Names outside this set, such as "Spaced", map to Arrangement.Start, the same as the default.
    val arrangement = when (horizontalArrangement) {
        "Start" -> Arrangement.Start
        "End" -> Arrangement.End
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Start
    }
    // Only "CenterVertically" and "Bottom" are matched; "Top" and every other string give
    // Alignment.Top.
    val alignment = when (verticalAlignment) {
        "CenterVertically" -> Alignment.CenterVertically
        "Bottom" -> Alignment.Bottom
        else -> Alignment.Top
    }

    // Both states are created on every composition so the remember calls keep the same order;
    // applyScroll receives them through lambdas.
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()
    Row(
        modifier = applyScroll(applyModifier(modifier, componentMap), componentMap, { horizontalScrollState }, { verticalScrollState }),
        horizontalArrangement = arrangement,
        verticalAlignment = alignment) {
        // The Row's own scope is provided so the child renderers can read it from LocalRowScope.
        CompositionLocalProvider(LocalRowScope provides this) {
            convertedChildren.forEach { childSpec ->
                ChildRenderer(childSpec)
            }
        }
    }
}
