package navigation

/** Directions along the navigation action with the id [actionId]. */
class MessageResource(val actionId: Int)
