package com.pelrofen.zdao.api.retrofit.entity;

import java.io.Serializable;

/**
 * The data of a document-delete answer. Callers only look at whether the delete succeeded (the
 * status of the BaseEntity around it), so it carries no fields of its own.
 */
public class DeleteDocumentData implements Serializable {
}
