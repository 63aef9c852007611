/*
 * Concrete BaseBizResult whose id is a BusinessId.
 */
package com.selnofen.service

import com.seltara.questionbank.service.BusinessId

class BizResult(id: BusinessId) : BaseBizResult<BusinessId>(id)
