/*
 * Action request to unfollow the shareable collection identified by pk.
 */
package sharing

import app.core.ActionRequest

data class UnfollowRequest(val shareableCollectionPk: Int) : ActionRequest
