/*
 * Fetches pins from the remote pin endpoint. getPins turns the query params and the optional
 * filter lists into request arguments and sends them through makeApiCall. Each returned pin DTO is
 * then mapped to a Pin with DtoMapper.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.endpoints.PinApi
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinQueryParams
import retrofit2.Retrofit

/**
 * Implementation of PinService using API layer
 */
class PinServiceImpl(retrofit: Retrofit) : PinService {
    
    /**
     * The Retrofit proxy is created once per instance and reused for every call.
     */
    private val api = retrofit.create(PinApi::class.java)

    override suspend fun getPins(params: PinQueryParams): ApiResult<List<Pin>> {
        // The first lambda builds and sends the request, and the second converts the returned DTO
        // list into Pins.
        return makeApiCall({
            val queryParams = with(DtoMapper) { params.toParams() }
            // Null filter lists stay null here rather than becoming empty lists.
            val objectCategories = params.filters.objectCategories?.map { 
                DtoMapper.objectCategoryToString(it) 
            }
            val offerTypes = params.filters.offerTypes?.map { 
                it.serialize() 
            }
            val attributes = params.filters.attributes?.map { 
                DtoMapper.attributeToKey(it) 
            }
            
            api.getPins(
                filters = queryParams,
                objectCategory = objectCategories,
                offerType = offerTypes,
                attribute = attributes
            )
        }) { pinDTOs -> pinDTOs.map { with(DtoMapper) { it.toPin() } } }
    }
}
