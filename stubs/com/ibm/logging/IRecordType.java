// Stand-in for IBM's trace logging toolkit (not served by any registry): the record type
// interface that TraceManager implements. The project names its record types as numbers.
package com.ibm.logging;

public interface IRecordType
{
}
