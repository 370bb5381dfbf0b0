/*
 * Stand-in for the maker's sparrow bridge (com.cytavel.sparrow_gateway.bases): base of a service
 * whose @SparrowMethod methods H5 and flutter pages call by name.
 */
package com.cytavel.sparrow_gateway.bases;

public abstract class BaseSparrowService {
}
