/*
 * Lists exporters through a Retrofit-generated ExporterApi. It passes the request lambda and
 * ExporterListMapper to makeApiCall, which returns an ApiResult of Exporter models.
 */
package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.ExporterApi
import ch.bratator.android.model.Exporter
import retrofit2.Retrofit

class ExporterServiceImpl(retrofit: Retrofit) : ExporterService {
    private val api: ExporterApi = retrofit.create(ExporterApi::class.java)

    override suspend fun listExporters(): ApiResult<List<Exporter>> {
        return makeApiCall(apiCall = { api.getExporters() }, mapper = ExporterListMapper)
    }
}
