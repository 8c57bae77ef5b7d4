/*
 * Builds a Compose Column from a map-based component description. Three settings are read from the
 * map: children, verticalArrangement and horizontalAlignment. A default is used only when the key
 * is absent, and a "{...}" string is looked up against the map's "variables" entry. Each setting
 * then goes through convertValue, and the arrangement and alignment names are turned into Compose
 * objects. Each converted child map is passed to RenderComponent inside the column's content.
 */
package column

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resolver.resolveMapValue

@Composable
fun Column(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Values written as "{name}" are looked up in the "variables" map; "#" names take their own lookup.
    val childrenResult = runCatching { componentMap["children"] }
    childrenResult.exceptionOrNull()?.let { println("Error: ${it.message} - children") }
    var children = childrenResult.getOrNull()
    // The empty-list default applies only when the key is missing. A key present with a null value
    // stays null here, but it still ends up as an empty list through the cast further down.
    if (children == null && !componentMap.containsKey("children")) {
        children = emptyList<Any?>()
    }
    val resolvedChildren = if (children is String && children.startsWith("{") && children.endsWith("}")) {
        // Strips the outer braces, so "{#items}" becomes "#items" and is sent to resolveReference,
        // while "{items}" becomes "items" and goes to resolveMapValue.
        val reference = children.substring(1, children.lastIndex)
        val referencedValue = if (reference.startsWith("#")) {
            // The "#" path casts "variables" without a fallback, so it needs a map under that key.
            // The plain path below substitutes an empty map instead.
            resolveReference(componentMap["variables"] as Map<String, Any?>, reference)
        } else {
            resolveMapValue(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), reference)
        }
        // A reference that resolves to anything other than a List renders no children.
        referencedValue as? List<*> ?: emptyList<Any?>()
    } else {
        children as? List<*> ?: emptyList<Any?>()
    }
    // The cast to a list of maps is unchecked, so the element types are only tested when
    // RenderComponent uses them.
    val convertedChildren = convertValue(resolvedChildren, componentMap, false) as List<Map<String, Any>>

    val verticalArrangementResult = runCatching { componentMap["verticalArrangement"] }
    verticalArrangementResult.exceptionOrNull()?.let { println("Error: ${it.message} - verticalArrangement") }
    var verticalArrangementValue = verticalArrangementResult.getOrNull()
    if (verticalArrangementValue == null && !componentMap.containsKey("verticalArrangement")) {
        verticalArrangementValue = "Top"
    }
    val verticalArrangementResolved = if (verticalArrangementValue is String && verticalArrangementValue.startsWith("{") && verticalArrangementValue.endsWith("}")) {
        val reference = verticalArrangementValue.substring(1, verticalArrangementValue.lastIndex)
        val referencedValue = if (reference.startsWith("#")) {
            resolveReference(componentMap["variables"] as Map<String, Any?>, reference)
        } else {
            resolveMapValue(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), reference)
        }
        // A referenced value that is not a String falls back to "Top", the same as a missing key.
        referencedValue as? String ?: "Top"
    } else {
        verticalArrangementValue as? String ?: "Top"
    }
    val verticalArrangement = convertValue(verticalArrangementResolved, componentMap, false) as String
    // Unknown names fall to the else branch, so "Middle" produces Arrangement.Top.
    val arrangement = when (verticalArrangement) {
        "Top" -> Arrangement.Top
        "Bottom" -> Arrangement.Bottom
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Top
    }

    val horizontalAlignmentResult = runCatching { componentMap["horizontalAlignment"] }
    horizontalAlignmentResult.exceptionOrNull()?.let { println("Error: ${it.message} - horizontalAlignment") }
    var horizontalAlignmentValue = horizontalAlignmentResult.getOrNull()
    if (horizontalAlignmentValue == null && !componentMap.containsKey("horizontalAlignment")) {
        horizontalAlignmentValue = "Start"
    }
    val horizontalAlignmentResolved = if (horizontalAlignmentValue is String && horizontalAlignmentValue.startsWith("{") && horizontalAlignmentValue.endsWith("}")) {
        val reference = horizontalAlignmentValue.substring(1, horizontalAlignmentValue.lastIndex)
        val referencedValue = if (reference.startsWith("#")) {
            resolveReference(componentMap["variables"] as Map<String, Any?>, reference)
        } else {
            resolveMapValue(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), reference)
        }
        referencedValue as? String ?: "Start"
    } else {
        horizontalAlignmentValue as? String ?: "Start"
    }
    val horizontalAlignment = convertValue(horizontalAlignmentResolved, componentMap, false) as String
    // Only three names are recognized; any other name, such as "Center", gives Alignment.Start.
    val alignment = when (horizontalAlignment) {
        "Start" -> Alignment.Start
        "CenterHorizontally" -> Alignment.CenterHorizontally
        "End" -> Alignment.End
        else -> Alignment.Start
    }

    // Both scroll states are remembered on every composition, whether or not scrolling is
    // configured. This keeps the sequence of remember calls the same each time, and they are
    // handed over as lambdas.
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()
    // The caller's modifier comes first, then the component's own modifiers, then the scroll
    // modifiers.
    val finalModifier = modifier
        .applyComponentModifiers(componentMap)
        .applyScrollModifiers(
            componentMap,
            { horizontalScrollState },
            { verticalScrollState }
        )

    Column(
        modifier = finalModifier,
        verticalArrangement = arrangement,
        horizontalAlignment = alignment
    ) {
        // Exposes this ColumnScope through LocalLayoutScope to every RenderComponent call nested
        // inside.
        CompositionLocalProvider(LocalLayoutScope provides this) {
            convertedChildren.forEach { RenderComponent(it) }
        }
    }
}
