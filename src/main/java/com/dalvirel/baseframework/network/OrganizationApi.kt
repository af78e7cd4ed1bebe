package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.result.ApiResult

/**
 * Implementations must accept a null id; each caller chooses which session token type
 * authenticates the request.
 */
abstract class OrganizationApi : GenericApi() {
    /**
     * Fetches organization details.
     * @param id The ID of the organization, may be null.
     * @param sessionTokenType The type of session token to use.
     */
    abstract suspend fun getOrganization(id: Long?, sessionTokenType: SessionTokenType): ApiResult<Organization>
}
