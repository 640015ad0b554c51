/*
 * Holds the data of a successful call as an ApiResult.
 */
package api.client

data class Success<DataType>(

    val data: DataType

) : ApiResult<DataType>
